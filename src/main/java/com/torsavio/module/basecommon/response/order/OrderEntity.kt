/*
 * Describes an order as a Moshi-generated JSON model that can also be passed between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must agree on field
 * order: four strings, the status, the distance, then sendOrderType and each nullable number in
 * declaration order. Each nullable number is written as a 1/0 presence flag, followed by its value
 * only when present. The helper predicates turn the numeric codes into yes/no answers.
 */
package com.torsavio.module.basecommon.response.order

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrderEntity(
    //司机id
    var driverNo: String = "",
    //起点
    var startAddr: String = "",
    //终点
    var endAddr: String = "",
    //订单id
    var orderNo: String = "",
    //订单状态
    var orderStatus: Int = 0,
    //距离
    var distance: String? = null,
    //是否一口价
    var priceType: Int? = null,
    /** 代扣 */
    var companyDeductType:Int? = null,
    /** 派单类型 **/
    var sendOrderType: Int = 0,
    var time : Long? = 0,
    /** 代付类型 */
    var serviceFareType : Int? = null
) : Parcelable {
    /** 是否包含服务费 */
    fun containsServiceFee() = serviceFareType != null

    /**
     * Returns true only when companyDeductType equals 1; null or any other code gives false.
     */
    fun isDeduct() = companyDeductType != null && 1 == companyDeductType
    /**
     * Codes 1 and 2 both count as a one-time price; for example, 3 or null returns false.
     */
    fun isOneTimePrice() = priceType != null && (1 == priceType || 2 == priceType)

    override fun toString(): String {
        // Only the first six fields appear here; priceType, companyDeductType, sendOrderType, time
        // and serviceFareType are left out.
        return "OrderEntity(driverNo='$driverNo', startAddr='$startAddr', endAddr='$endAddr', orderNo='$orderNo', orderStatus='$orderStatus', distance=$distance')"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(driverNo)
        parcel.writeString(startAddr)
        parcel.writeString(endAddr)
        parcel.writeString(orderNo)
        parcel.writeInt(orderStatus)
        parcel.writeString(distance)
        // Writes 1 and then the value when it is set, or just 0 when it is null; createFromParcel
        // reads the flag first to decide whether a value follows.
        if (priceType != null) {
            parcel.writeInt(1)
            parcel.writeInt(priceType!!)
        } else {
            parcel.writeInt(0)
        }
        if (companyDeductType != null) {
            parcel.writeInt(1)
            parcel.writeInt(companyDeductType!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(sendOrderType)
        if (time != null) {
            parcel.writeInt(1)
            parcel.writeLong(time!!)
        } else {
            parcel.writeInt(0)
        }
        if (serviceFareType != null) {
            parcel.writeInt(1)
            parcel.writeInt(serviceFareType!!)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderEntity> {
        override fun createFromParcel(parcel: Parcel): OrderEntity {
            // Reads fields in exactly the order writeToParcel wrote them. The four leading strings
            // are asserted non-null, which matches their non-null String types in the constructor.
            return OrderEntity(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readInt(),
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<OrderEntity?> {
            return arrayOfNulls(size)
        }
    }


}
