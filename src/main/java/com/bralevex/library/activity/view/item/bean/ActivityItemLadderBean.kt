/*
 * Describes one ladder step (level, completed orders, reward, cancel rate, online time) as a
 * Parcelable and exposes the reward and online time as formatted strings. Every field is nullable,
 * so writeToParcel stores each one as a presence flag followed by its value when present. Creator
 * reads all five back in the same order.
 */
package com.bralevex.library.activity.view.item.bean

import android.os.Parcel
import android.os.Parcelable

import com.bralevex.library.util.format.SDLangHelper

data class ActivityItemLadderBean(var ladderLevel:Int?, var completeOrder:Int?, var rewardAmount:Float?, var cancelRate:Float?, var onlineTime:Float?): Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (ladderLevel != null){
            dest.writeInt(1)
            dest.writeInt(ladderLevel!!)
        }else{
            dest.writeInt(0)
        }

        if (completeOrder != null){
            dest.writeInt(1)
            dest.writeInt(completeOrder!!)
        }else{
            dest.writeInt(0)
        }

        if (rewardAmount != null){
            dest.writeInt(1)
            dest.writeFloat(rewardAmount!!)
        }else{
            dest.writeInt(0)
        }

        if (cancelRate != null){
            dest.writeInt(1)
            dest.writeFloat(cancelRate!!)
        }else{
            dest.writeInt(0)
        }

        if (onlineTime != null){
            dest.writeInt(1)
            dest.writeFloat(onlineTime!!)
        }else{
            dest.writeInt(0)
        }

    }

    class Creator : Parcelable.Creator<ActivityItemLadderBean> {
        override fun createFromParcel(parcel: Parcel): ActivityItemLadderBean {
            // Each argument reads its flag first and only then the value, so the arguments must
            // stay in the order written above; for example, ladderLevel null and completeOrder 3
            // write 0, 1, 3 and read back as null, then 3.
            return ActivityItemLadderBean(
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readFloat() else null,
                    if (parcel.readInt() != 0) parcel.readFloat() else null,
                    if (parcel.readInt() != 0) parcel.readFloat() else null
            )
        }

        override fun newArray(size: Int): Array<ActivityItemLadderBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityItemLadderBean> = Creator()
    }

    val onlineTime_2: String
        get() {
            // A null online time is formatted as 0f rather than left empty.
            return SDLangHelper.`getPriceFormatNo¥`(onlineTime ?: 0f)
        }

    val rewardAmount_2: String
        get() {
            // A missing reward gets the same 0f default.
            return SDLangHelper.`getPriceFormatNo¥`(rewardAmount ?: 0f)
        }



}
