/*
 * Holds one order's billing breakdown as decoded by Moshi, where each @Json name maps a property
 * to its server key, and lets that breakdown travel between Android components as a Parcelable.
 * Top-level totals, deductions and the altered or refunded amounts sit directly on BillDetail. The
 * start, time, distance and long-distance charges each live in a nested Parcelable type. Parceling
 * is written by hand: writeToParcel emits values in a fixed sequence, and each Parcel constructor
 * reads them back in that same sequence, so both sides must change together. Nullable Int, Boolean
 * and nested objects get a presence flag first, while BigDecimal and String values rely on
 * Parcel's own null handling.
 */
package com.torsavio.module.basecommon.response.order

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import java.math.BigDecimal

/**
 * 计费明细
 */
data class BillDetail(
        /**
         * 总计
         */
        @Json(name = "totalAmount")
        var totalAmount: BigDecimal? = null,
        /**
         * 司机实际所得(司机合计)
         */
        @Json(name = "driverTotalAmount")
        var driverTotalAmount: BigDecimal? = null,
        /**
         * 升级费(极速加价)
         */
        @Json(name = "orderCapFee")
        var orderCapFee: BigDecimal? = null,
        /**
         * 司机承担总风控扣款(节假日)
         */
        @Json(name = "driverUndertakeTotalAlertSun")
        var driverUndertakeTotalAlertSun: BigDecimal? = null,
        /**
         * 起步价
         */
        @Json(name = "startFare")
        var startFare: StartFare? = null,
        /**
         * 时间费
         */
        @Json(name = "timeFee")
        var timeFee: TimeFee? = null,
        /**
         * 里程费
         */
        @Json(name = "distanceFee")
        var distanceFee: DistanceFee? = null,
        /**
         * 远途费
         */
        @Json(name = "longDistanceFare")
        var longDistanceFee: LongDistanceFee? = null,
        /**
         * 停车费
         */
        @Json(name = "parkingFare")
        var parkingFare: BigDecimal? = null,
        /**
         * 路桥费
         */
        @Json(name = "roadFare")
        var roadFare: BigDecimal? = null,
        /**
         * 高速费
         */
        @Json(name = "highSpeedFare")
        var highSpeedFare: BigDecimal? = null,
        /**
         * 基础费用
         */
        @Json(name = "otherFare")
        var otherFare: BigDecimal? = null,
        /**
         * 司机退款总风控(延时赔)
         */
        @Json(name = "driverUndertakeTotalRefund")
        var driverUndertakeTotalRefund: BigDecimal? = null,
        /**
         * 司机退款总风控(延时赔)
         */
        @Json(name = "driverUndertakeTotalRefundSun")
        var driverUndertakeTotalRefundSun: BigDecimal? = null,
        /**
         * 司机承担总风控扣款(费用不对)
         */
        @Json(name = "driverUndertakeTotalAlert")
        var driverUndertakeTotalAlert: BigDecimal? = null,
        /**
         * [priceType]计价类型,1:一口价,2:一口包时价,3:标准价(已删除),4:定点包时价(已删除),5:标准里程价(已删除),6:标准时间价(已删除),7:定点一口价(已删除),10:山区标准
         */
        @Json(name = "priceType")
        var priceType: Int? = null,
        /**
         * 封顶价
         */
        @Json(name = "capPrice")
        var capPrice: BigDecimal? = null,
        /**
         * 已交车辆服务费
         */
        @Json(name = "surchargeFee")
        var surchargeFee: BigDecimal? = null,
        /**
         * 节假日服务费 1收取 2 不收取
         */
        @Json(name = "serviceFareType")
        var serviceFareType: Int? = null,
        /**
         * 节假日服务费(费用)
         */
        @Json(name = "serviceFare")
        var serviceFare: BigDecimal? = null,
        /**
         * 计算显示
         * 是否抽成 true扣款 false不扣款
         */
        @Json(name = "sunDeduct")
        var sunDeduct: Boolean? = false,
        /**
         * 司机抽成
         */
        @Json(name = "deductRate")
        var deductRate: BigDecimal? = null,
        /**
         * 修改的停车费
         */
        @Json(name = "alteredParkingFare")
        var alteredParkingFare: BigDecimal? = null,
        /**
         * 退款的停车费
         */
        @Json(name = "refundedParkingFare")
        var refundedParkingFare: BigDecimal? = null,
        /**
         * 修改的路桥费
         */
        @Json(name = "alteredRoadFare")
        var alteredRoadFare: BigDecimal? = null,
        /**
         * 退款的路桥费
         */
        @Json(name = "refundedRoadFare")
        var refundedRoadFare: BigDecimal? = null,
        /**
         * 修改的高速相关费用
         */
        @Json(name = "alteredHighSpeedFare")
        var alteredHighSpeedFare: BigDecimal? = null,
        /**
         * 退款的高速相关费用
         */
        @Json(name = "refundedHighSpeedFare")
        var refundedHighSpeedFare: BigDecimal? = null,
        /**
         * 修改的服务费
         */
        @Json(name = "alteredServiceFare")
        var alteredServiceFare: BigDecimal? = null,
        /**
         * 退款的服务费
         */
        @Json(name = "refundedServiceFare")
        var refundedServiceFare: BigDecimal? = null,
        /**
         * 1-山西转运, 2-修改时间, 3-修改路程 ,4-违约费退款 0-其它
         */
        @Json(name = "operatedType")
        var operatedType: Int? = null,
        @Json(name = "operatedTypeShow")
        var operatedTypeShow: String? = null,
        /**
         * 是否是他供单
         */
        @Json(name = "providerFromHXZ")
        var providerFromHXZ: Boolean? = false) : Parcelable {
    /**
     * 是否是一口价
     */
    fun isOneTimePrice(): Boolean {
        // The result is true only for priceType 1 or 2. A null priceType equals neither, so it
        // gives false, and so does 10.
        return (1 == priceType || 2 == priceType)
    }

    // Returns the holiday service fee label only when serviceFareType is 1. A value of 2, any
    // other value or null yields an empty string rather than null.
    fun getServiceFeeName(): String {
        return if (serviceFareType == 1) "节假日服务费" else ""
    }

    // Rebuilds a BillDetail from a parcel written by writeToParcel, passing each value by position
    // to the primary constructor. Argument order here must therefore equal both the property
    // declaration order and the write order. One read out of place shifts every later read, so for
    // example a skipped flag would make the next readSerializable start at the wrong offset.
    constructor(parcel: Parcel) : this(
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            if (parcel.readInt() != 0) {
                // A nonzero flag means writeToParcel wrote 1 followed by the StartFare body. The
                // nested creator consumes that body in place and leaves the parcel positioned at
                // the TimeFee flag.
                StartFare.CREATOR.createFromParcel(parcel)
            } else {
                // A zero flag means nothing more was written for this object, so no further bytes
                // are consumed.
                null
            },
            if (parcel.readInt() != 0) {
                TimeFee.CREATOR.createFromParcel(parcel)
            } else {
                null
            },
            if (parcel.readInt() != 0) {
                DistanceFee.CREATOR.createFromParcel(parcel)
            } else {
                null
            },
            if (parcel.readInt() != 0) {
                // The property longDistanceFee is bound to the JSON key longDistanceFare by its
                // @Json annotation, so the annotation, not the property name, decides decoding.
                // The seven BigDecimal reads that follow map to parkingFare through
                // driverUndertakeTotalAlert.
                LongDistanceFee.CREATOR.createFromParcel(parcel)
            } else {
                null
            },
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            if (parcel.readInt() != 0) { parcel.readInt() } else null,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            if (parcel.readInt() != 0) { parcel.readInt() } else null,
            parcel.readSerializable() as BigDecimal?,
            if (parcel.readInt() != 0) { parcel.readInt() != 0 } else null,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            parcel.readSerializable() as BigDecimal?,
            if (parcel.readInt() != 0) { parcel.readInt() } else null,
            parcel.readString(),
            if (parcel.readInt() != 0) { parcel.readInt() != 0 } else null)


    // Writes all 33 properties in declaration order, which is the order the Parcel constructor
    // reads them. The incoming flags are not used, and nested objects are written inline with
    // flags 0.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // BigDecimal is Serializable, so writeSerializable keeps both value and scale: 1.50 comes
        // back as 1.50, not 1.5. A null field is stored as a null marker that readSerializable
        // returns as null.
        parcel.writeSerializable(totalAmount)
        parcel.writeSerializable(driverTotalAmount)
        parcel.writeSerializable(orderCapFee)
        parcel.writeSerializable(driverUndertakeTotalAlertSun)
        // let returns the Unit from writeToParcel, which is non-null, so the elvis branch runs
        // only when startFare itself is null. The 1 or 0 written here is the flag the constructor
        // checks before calling StartFare.CREATOR.
        startFare?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        timeFee?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        distanceFee?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        longDistanceFee?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        // These seven BigDecimal writes carry no flag, and their order must match the seven reads
        // after the LongDistanceFee block.
        parcel.writeSerializable(parkingFare)
        parcel.writeSerializable(roadFare)
        parcel.writeSerializable(highSpeedFare)
        parcel.writeSerializable(otherFare)
        parcel.writeSerializable(driverUndertakeTotalRefund)
        parcel.writeSerializable(driverUndertakeTotalRefundSun)
        parcel.writeSerializable(driverUndertakeTotalAlert)
        // Example: priceType 10 writes 1 then 10 and reads back as 10. A null priceType writes
        // only 0, so the reader yields null without reading a second int. Dropping the flag would
        // make the constructor treat the value itself as the flag.
        priceType?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        parcel.writeSerializable(capPrice)
        parcel.writeSerializable(surchargeFee)
        // serviceFareType uses the same flag-then-value layout. A stored 2 round-trips as 2, not
        // null, and getServiceFeeName still returns an empty string for it.
        serviceFareType?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        parcel.writeSerializable(serviceFare)
        // A Boolean takes two ints: flag 1, then 1 for true or 0 for false, which the reader turns
        // back with != 0. A null sunDeduct writes only 0 and reads back as null rather than the
        // false default, because the constructor passes null explicitly.
        sunDeduct?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it == true) 1 else 0)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        // deductRate and the eight altered or refunded amounts follow as plain serializable
        // writes. The constructor matches them one for one with nine reads.
        parcel.writeSerializable(deductRate)
        parcel.writeSerializable(alteredParkingFare)
        parcel.writeSerializable(refundedParkingFare)
        parcel.writeSerializable(alteredRoadFare)
        parcel.writeSerializable(refundedRoadFare)
        parcel.writeSerializable(alteredHighSpeedFare)
        parcel.writeSerializable(refundedHighSpeedFare)
        parcel.writeSerializable(alteredServiceFare)
        parcel.writeSerializable(refundedServiceFare)
        // operatedType is the last flagged Int. Its flag and value come before operatedTypeShow
        // because the constructor reads them before calling readString.
        operatedType?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        // writeString accepts null and readString returns it as null, so operatedTypeShow needs no
        // flag.
        parcel.writeString(operatedTypeShow)
        // providerFromHXZ is written last with the same two-int layout as sunDeduct. A new field
        // must be appended after it here and read after it in the constructor.
        providerFromHXZ?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it == true) 1 else 0)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
    }

    // Zero means the parcel carries no file descriptors or other special objects.
    override fun describeContents(): Int {
        return 0
    }

    // Android locates the creator through a static field named CREATOR. @JvmField makes this
    // companion property compile to that public static field instead of a getter.
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BillDetail> {
            // Delegates to the Parcel constructor, which expects exactly the layout produced by
            // writeToParcel.
            override fun createFromParcel(parcel: Parcel): BillDetail {
                return BillDetail(parcel)
            }

            // Returns an array of the requested size with every slot null, for the framework to
            // fill.
            override fun newArray(size: Int): Array<BillDetail?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 起步价
     */
    data class StartFare(
            /**
             * 起步价
             */
            @Json(name = "startFareShow")
            var startFareShow: String? = null,
            /**
             * 起步价费用
             */
            @Json(name = "price")
            var price: BigDecimal? = null,
            /**
             * 不变
             */
            @Json(name = "invariablePrice")
            var invariablePrice: BigDecimal? = null,
            /**
             * 修改费用
             */
            @Json(name = "alteredPrice")
            var alteredPrice: BigDecimal? = null,
            /**
             * 退款费用
             */
            @Json(name = "refundedPrice")
            var refundedPrice: BigDecimal? = null) : Parcelable {
        /**
         * Reads startFareShow with readString, then four BigDecimals, in the same order
         * writeToParcel uses. When BillDetail calls it, the parcel is already past the presence
         * flag.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?) {
        }

        /**
         * No presence flags are needed, because String and BigDecimal values carry their own
         * nulls. A StartFare therefore always takes the same five slots in the outer parcel.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(startFareShow)
            parcel.writeSerializable(price)
            parcel.writeSerializable(invariablePrice)
            parcel.writeSerializable(alteredPrice)
            parcel.writeSerializable(refundedPrice)
        }

        /**
         * Zero because the fare holds only strings and numbers, no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR makes Kotlin emit a static CREATOR field on StartFare. Both
         * the framework and BillDetail's constructor use it as StartFare.CREATOR.
         */
        companion object CREATOR : Parcelable.Creator<StartFare> {
            override fun createFromParcel(parcel: Parcel): StartFare {
                return StartFare(parcel)
            }

            override fun newArray(size: Int): Array<StartFare?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 时间费
     */
    data class TimeFee(
            /**
             * 耗时
             */
            @Json(name = "spendDetail")
            var spendDetail: BigDecimal? = null,
            /**
             * 耗时合计
             */
            @Json(name = "spendTotal")
            var spendTotal: BigDecimal? = null,
            /**
             * 时间费显示
             */
            @Json(name = "typeShow")
            var typeShow: String? = null,
            /**
             * 时间费费用
             */
            @Json(name = "price")
            var price: BigDecimal? = null,
            /**
             * 不变
             */
            @Json(name = "invariablePrice")
            var invariablePrice: BigDecimal? = null,
            /**
             * 计时每多少分钟
             */
            @Json(name = "startMinute")
            var startMinute: BigDecimal? = null,
            /**
             * 现在多少公里
             */
            @Json(name = "startMile")
            var startMile: BigDecimal? = null,
            /**
             * 修改费用
             */
            @Json(name = "alteredPrice")
            var alteredPrice: BigDecimal? = null,
            /**
             * 退款费用
             */
            @Json(name = "refundedPrice")
            var refundedPrice: BigDecimal? = null,
            /**
             * 超出的时间里面包含的里程数计费
             */
            @Json(name = "cubePrice")
            var cubePrice: BigDecimal? = null) : Parcelable {
        /**
         * Reads ten values by position: three fields, typeShow as the only String in third place,
         * then the rest. startMinute comes sixth and startMile seventh, matching the declaration
         * and writeToParcel.
         */
        constructor(parcel: Parcel) : this(
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?,
                parcel.readString(),
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?) {
        }

        /**
         * Moving a write here without moving the matching read would assign values to the wrong
         * properties; for example, price would land in invariablePrice.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeSerializable(spendDetail)
            parcel.writeSerializable(spendTotal)
            parcel.writeString(typeShow)
            parcel.writeSerializable(price)
            parcel.writeSerializable(invariablePrice)
            parcel.writeSerializable(startMinute)
            parcel.writeSerializable(startMile)
            parcel.writeSerializable(alteredPrice)
            parcel.writeSerializable(refundedPrice)
            parcel.writeSerializable(cubePrice)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Same named-companion pattern as StartFare, giving TimeFee its static CREATOR for
         * BillDetail's constructor.
         */
        companion object CREATOR : Parcelable.Creator<TimeFee> {
            override fun createFromParcel(parcel: Parcel): TimeFee {
                return TimeFee(parcel)
            }

            override fun newArray(size: Int): Array<TimeFee?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 里程费
     */
    data class DistanceFee(
            /**
             * 里程
             */
            @Json(name = "spendDetail")
            var spendDetail: BigDecimal? = null,
            /**
             * 里程合计
             */
            @Json(name = "spendTotal")
            var spendTotal: BigDecimal? = null,
            /**
             * 里程费显示
             */
            @Json(name = "typeShow")
            var typeShow: String? = null,
            /**
             * 里程费费用
             */
            @Json(name = "price")
            var price: BigDecimal? = null,
            /**
             * 不变
             */
            @Json(name = "invariablePrice")
            var invariablePrice: BigDecimal? = null,
            /**
             * 现在多少公里
             */
            @Json(name = "startMile")
            var startMile: BigDecimal? = null,
            /**
             * 修改费用
             */
            @Json(name = "alteredPrice")
            var alteredPrice: BigDecimal? = null,
            /**
             * 退款费用
             */
            @Json(name = "refundedPrice")
            var refundedPrice: BigDecimal? = null,
            /**
             * 超出的公里里面包含的时间计费
             */
            @Json(name = "cubePrice")
            var cubePrice: BigDecimal? = null,
            /**
             * 计时每多少分钟
             */
            @Json(name = "startMinute")
            var startMinute: BigDecimal? = null) : Parcelable {
        /**
         * Here startMile comes sixth and startMinute tenth, following this class's own declaration
         * order. The sequence differs from TimeFee even though the fields look alike, so the two
         * cannot share read code.
         */
        constructor(parcel: Parcel) : this(
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?,
                parcel.readString(),
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?) {
        }

        /**
         * The nested body is written inline between BillDetail's flags. Changing its length or
         * order also shifts where LongDistanceFee's flag is read in the outer parcel.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeSerializable(spendDetail)
            parcel.writeSerializable(spendTotal)
            parcel.writeString(typeShow)
            parcel.writeSerializable(price)
            parcel.writeSerializable(invariablePrice)
            parcel.writeSerializable(startMile)
            parcel.writeSerializable(alteredPrice)
            parcel.writeSerializable(refundedPrice)
            parcel.writeSerializable(cubePrice)
            parcel.writeSerializable(startMinute)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Static CREATOR used by BillDetail's constructor when the DistanceFee flag is nonzero.
         */
        companion object CREATOR : Parcelable.Creator<DistanceFee> {
            override fun createFromParcel(parcel: Parcel): DistanceFee {
                return DistanceFee(parcel)
            }

            override fun newArray(size: Int): Array<DistanceFee?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 远途费
     */
    data class LongDistanceFee(
            /**
             * 远途费里程
             */
            @Json(name = "longDistanceFareShow")
            var longDistanceFareShow: String? = null,
            /**
             * 远途费费用
             */
            @Json(name = "price")
            var price: BigDecimal? = null,
            /**
             * 不变
             */
            @Json(name = "invariablePrice")
            var invariablePrice: BigDecimal? = null,
            /**
             * 远途里程
             */
            @Json(name = "longDistanceMileage")
            var longDistanceMileage: BigDecimal? = null,
            /**
             * 修改费用
             */
            @Json(name = "alteredPrice")
            var alteredPrice: BigDecimal? = null,
            /**
             * 退款费用
             */
            @Json(name = "refundedPrice")
            var refundedPrice: BigDecimal? = null) : Parcelable {
        /**
         * Reads longDistanceFareShow as a String, then five BigDecimals: price, invariablePrice,
         * longDistanceMileage, alteredPrice and refundedPrice.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?,
                parcel.readSerializable() as BigDecimal?) {
        }

        /**
         * This is the last nested body in BillDetail's parcel. The seven unflagged BigDecimals
         * from parkingFare onward are written directly after it.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(longDistanceFareShow)
            parcel.writeSerializable(price)
            parcel.writeSerializable(invariablePrice)
            parcel.writeSerializable(longDistanceMileage)
            parcel.writeSerializable(alteredPrice)
            parcel.writeSerializable(refundedPrice)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Static CREATOR used by BillDetail's constructor after a nonzero LongDistanceFee flag.
         */
        companion object CREATOR : Parcelable.Creator<LongDistanceFee> {
            override fun createFromParcel(parcel: Parcel): LongDistanceFee {
                return LongDistanceFee(parcel)
            }

            override fun newArray(size: Int): Array<LongDistanceFee?> {
                return arrayOfNulls(size)
            }
        }
    }
}
