/*
 * Holds one order row for a driver-side order list and lets it pass between Android components as
 * a Parcelable. writeToParcel and the private constructor must handle fields in the same order,
 * and CREATOR hands that constructor to the framework. Nullable Int and Long fields are written as
 * a 0/1 presence flag, followed by the value when present. The two BigDecimal amounts go through
 * Java serialization.
 */
package com.torsavio.module.basecommon.response.order.list

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * 司机APP订单列表item
 * @property totalAmount 总金额
 * @property orderNo 订单id
 * @property orderStatus 订单状态：0待分配；1待服务；2服务中；3待支付；4已取消；5已完成
 * @property orderStatusShow 订单状态
 * @property startAddr 起点
 * @property endAddr 终点
 * @property category  订单类型：0-9简车，门店，10纯代驾，11会员卡，12游学教育
 * @property driverPayRequestAddr 申请费用地址
 * @property publishOrderTime 发单时间
 * @property tripEndAddr 行程终点
 * @property companyDeductType 公司是否抽成：0-不抽成；1-抽成
 * @property serviceFareType 劳务费类比：0-固定劳务费；1-提成
 * @property serviceFare 劳务费（提成时，填比例数）
 */
data class OrderItemBean(
    var totalAmount: BigDecimal?,
    var orderNo: String?,
    var orderStatus: Int?,
    var orderStatusShow: String?,
    var startAddr: String?,
    var endAddr: String?,
    var category: String?,
    var driverPayRequestAddr: String?,
    var tripEndAddr: String?,
    var providerId: Int?,
    var providerName: String?,
    var publishOrderTime: Long?,
    var companyDeductType: Int? = null,
    var serviceFareType: Int? = null,
    var serviceFare: BigDecimal? = null
) : Parcelable {

    /**是否抽成，0-不抽成；1-抽成*/
    val isDeduct: Boolean //是否抽成，0-不抽成；1-抽成
        get() = companyDeductType == 1

    /**
     * Each read must match writeToParcel step for step, because changing one side alone shifts
     * every later read. For example, a flag of 1 followed by 3 gives orderStatus 3, while a flag
     * of 0 gives null and reads no value.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readSerializable() as BigDecimal?,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readLong() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readSerializable() as BigDecimal?
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(totalAmount)
        parcel.writeString(orderNo)
        // A flag of 0 means null and nothing else is written. A flag of 1 is followed by the
        // value, which the constructor's conditional read expects.
        if (orderStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(orderStatus!!)
        }
        parcel.writeString(orderStatusShow)
        parcel.writeString(startAddr)
        parcel.writeString(endAddr)
        parcel.writeString(category)
        parcel.writeString(driverPayRequestAddr)
        parcel.writeString(tripEndAddr)
        if (providerId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(providerId!!)
        }
        parcel.writeString(providerName)
        if (publishOrderTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(publishOrderTime!!)
        }

        // These two flagged fields come after publishOrderTime on both sides. Any new field must
        // be added at the same position in both places.
        if (companyDeductType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(companyDeductType!!)
        }

        if (serviceFareType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(serviceFareType!!)
        }
        // Serialized like totalAmount, so a null serviceFare comes back as null.
        parcel.writeSerializable(serviceFare)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Exposes CREATOR as a static field, which the Parcelable lookup requires.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderItemBean> {
            override fun createFromParcel(parcel: Parcel): OrderItemBean {
                return OrderItemBean(parcel)
            }

            override fun newArray(size: Int): Array<OrderItemBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}
