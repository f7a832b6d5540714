/*
 * Carries one order's details between Android components as a Parcelable. writeToParcel writes the
 * fields in a fixed order, and CREATOR.createFromParcel reads them back in exactly that order, so
 * both must change together. Nullable Long and Int fields are written after a 1/0 presence flag.
 */
package com.bralevex.library.appeal.edit.bean

import android.os.Parcel
import android.os.Parcelable

import java.math.BigDecimal

data class OrderDetail(
    var orderNo: String?,/*订单编号*/
    var totalAmount:BigDecimal?,/*实付*/
    var publishOrderTime: Long?,
    var startAddr: String?,/*上车点*/
    var tripEndAddr: String?,/*中途点*/
    var endAddr: String?,/*目的地*/
    var driverPayRequestAddr: String?,/*司机代垫付款地址*/
    var orderStatus: Int?,/*订单状态*/
    var orderStatusShow: String?,/*订单状态名*/
    var category:String?,
    var providerId:Int,
    var withdrawn:Boolean) :
    Parcelable {
    companion object CREATOR : Parcelable.Creator<OrderDetail> {
        override fun createFromParcel(parcel: Parcel): OrderDetail {
            return OrderDetail( parcel.readString(),
                 parcel.readSerializable() as BigDecimal?,

                 if (parcel.readInt() != 0) {
                     parcel.readLong()
                 } else {
                     null
                 },
                 parcel.readString(),
                 parcel.readString(),
                 parcel.readString(),
                 parcel.readString(),
                 if (parcel.readInt() != 0) {
                     parcel.readInt()
                 } else {
                     null
                 },
                 parcel.readString(),
                 parcel.readString(),
                parcel.readInt() ,
                parcel.readInt() != 0
                )
        }

        override fun newArray(size: Int): Array<OrderDetail?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    //继承接口，需要重写writeToParcel
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(orderNo)
        // BigDecimal goes through Java serialization, which readSerializable reverses; a null
        // amount round-trips as null.
        dest.writeSerializable(totalAmount)
        // A value of 5 writes 1 and then 5, while null writes only 0. This keeps the read side in
        // step with the write side.
        if (publishOrderTime != null) {
            dest.writeInt(1)
            dest.writeLong(publishOrderTime!!)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(startAddr)
        dest.writeString(tripEndAddr)
        dest.writeString(endAddr)
        dest.writeString(driverPayRequestAddr)
        if (orderStatus != null) {
            dest.writeInt(1)
            dest.writeInt(orderStatus!!)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(orderStatusShow)
        dest.writeString(category)
        // providerId cannot be null, so it is written without a presence flag.
        dest.writeInt(providerId)
        dest.writeInt(if (withdrawn) 1 else 0)
    }


}
