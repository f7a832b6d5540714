/*
 * Describes one row of a fee list, carrying a name, a BigDecimal amount, a row type, an optional
 * colour and two display flags. The row type doubles as the list item type, and the whole object
 * can be passed through a Parcel, whose write and read sides must handle the fields in the same
 * order.
 */
package com.torsavio.module.basecommon.response.order

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.math.BigDecimal

/**
 * 付费费用信息
 *
 * @property fareName 标题
 * @property fare 价钱
 */
data class BillFare(
    var fareName: String? = null,
    var fare: BigDecimal? = null,
    var type: Int = 0,
    var textColor: Int? = null,
    var needShowTip: Boolean = false,//是否显示支付明细和注意事项
    var showUp: Boolean = false//默认不显示
) : MultiItemEntity, Parcelable {

    /**
     * Returns the row type so a multi-type list adapter can pick a layout per row; for example
     * TYPE_FARE_DETAIL yields 1.
     */
    override fun getItemType(): Int {
        return type
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fareName)
        parcel.writeSerializable(fare)
        parcel.writeInt(type)
        // The nullable colour is written as a presence flag and then the value, so 5 becomes 1
        // then 5, while null becomes a single 0.
        val textColor = this@BillFare.textColor
        if (textColor != null) {
            parcel.writeInt(1)
            parcel.writeInt(textColor)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (needShowTip) 1 else 0)
        parcel.writeInt(if (showUp) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<BillFare> {
        override fun createFromParcel(parcel: Parcel): BillFare {
            // Reads in exactly the write order; the textColor flag decides whether a second int is
            // consumed before needShowTip is read.
            return BillFare(
                fareName = parcel.readString(),
                fare = parcel.readSerializable() as BigDecimal?,
                type = parcel.readInt(),
                textColor = if (parcel.readInt() != 0) parcel.readInt() else null,
                needShowTip = parcel.readInt() != 0,
                showUp = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<BillFare?> {
            return arrayOfNulls(size)
        }

        const val TYPE_FARE = 0
        const val TYPE_FARE_DETAIL = 1
        const val TYPE_NOT_FARE = 2
    }
}
