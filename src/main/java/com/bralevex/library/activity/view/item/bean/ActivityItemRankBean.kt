/*
 * Holds one ranking item's order counts, payments, unlock status and reward tiers, and passes it
 * between Android components as a Parcelable. The *_2 getters turn the nullable payment fields
 * into display strings. writeToParcel and the nested Creator share one fixed field sequence. Each
 * nullable number is written as a 1/0 presence int, followed by its value only when present.
 * Strings are written directly, and the reward list is written as a flag, a count, then each
 * reward's own fields inline. A change to the field order must be made in both places, or every
 * later field is read from the wrong position.
 */
package com.bralevex.library.activity.view.item.bean

import android.os.Parcel
import android.os.Parcelable

import com.bralevex.library.util.format.SDLangHelper

data class ActivityItemRankBean(
    var curCompletedOrderNum:Int?,//当前完单量
    var curDriverPayment:Double?,//当前总收入（元）
    var minCompletedOrderNum:Int?,//计算跑单量
    var minDriverPayment:Double?,//计算总收入（元）
    var unlockStatus:Int?,//解锁状态
    var unlockStatusText:String?,//解锁状态描述
    var rewardList:List<ActivityItemRankRewardBean>?,//奖励列表 是个数组
    var remainOrderNum:Int?,//离下一档差  单
    var remainDriverPayment:Double?,//离下一档差  钱
    var rankFlag: String?,
    var rewardLadderText: String?,//领奖阶梯 xx档
    var rewardAmount:Double?,//奖励金额（元）
):Parcelable{
    /**
     * Formats through SDLangHelper and treats a null curDriverPayment as 0.0, so the getter never
     * returns null; the three getters below follow the same rule for their own fields.
     */
    val curDriverPayment_2:String
        get() {
            return SDLangHelper.`getPriceFormatNo¥`(curDriverPayment ?: 0.0)
        }
    val minDriverPayment_2:String
        get() {
            return SDLangHelper.`getPriceFormatNo¥`(minDriverPayment ?: 0.0)
        }
    val remainDriverPayment_2:String
        get() {
            return SDLangHelper.`getPriceFormatNo¥`(remainDriverPayment ?: 0.0)
        }
    val rewardAmount_2:String
        get() {
            return SDLangHelper.`getPriceFormatNo¥`(rewardAmount ?: 0.0)
        }

    /**
     * Example: curCompletedOrderNum = 5 writes the ints 1 then 5, while null writes a single 0;
     * createFromParcel reads the flag first and reads a value only when the flag is non-zero.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if(curCompletedOrderNum != null){
            parcel.writeInt(1)
            parcel.writeInt(curCompletedOrderNum!!)
        }else{
            parcel.writeInt(0)
        }
        if(curDriverPayment != null){
            parcel.writeInt(1)
            parcel.writeDouble(curDriverPayment!!)
        }else{
            parcel.writeInt(0)
        }
        if(minCompletedOrderNum != null){
            parcel.writeInt(1)
            parcel.writeInt(minCompletedOrderNum!!)
        }else{
            parcel.writeInt(0)
        }
        if(minDriverPayment != null){
            parcel.writeInt(1)
            parcel.writeDouble(minDriverPayment!!)
        }else{
            parcel.writeInt(0)
        }
        if(unlockStatus != null){
            parcel.writeInt(1)
            parcel.writeInt(unlockStatus!!)
        }else{
            parcel.writeInt(0)
        }
        // writeString also handles null, so text fields need no presence flag.
        parcel.writeString(unlockStatusText)
        // Each reward is written with its own writeToParcel rather than as a Parcelable, so no
        // class name goes into the parcel; two rewards produce 1, 2, then five strings per reward.
        if(rewardList != null){
            parcel.writeInt(1)
            parcel.writeInt(rewardList!!.size)
            rewardList!!.forEach {
                it.writeToParcel(parcel,0)
            }
        }else{
            parcel.writeInt(0)
        }
        if(remainOrderNum != null){
            parcel.writeInt(1)
            parcel.writeInt(remainOrderNum!!)
        }else{
            parcel.writeInt(0)
        }
        if(remainDriverPayment != null){
            parcel.writeInt(1)
            parcel.writeDouble(remainDriverPayment!!)
        }else{
            parcel.writeInt(0)
        }
        parcel.writeString(rankFlag)
        parcel.writeString(rewardLadderText)
        if(rewardAmount != null){
            parcel.writeInt(1)
            parcel.writeDouble(rewardAmount!!)
        }else{
            parcel.writeInt(0)
        }
    }

    /**
     * No file descriptors are written, so the contents mask is 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ActivityItemRankBean> {
        override fun createFromParcel(parcel: Parcel): ActivityItemRankBean {
            // Arguments are evaluated top to bottom, so their order must mirror writeToParcel
            // exactly, and each flag readInt must run before its value read.
            return ActivityItemRankBean(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                // list is written as a size followed by each item's fields
                if (parcel.readInt() != 0) {
                    // The count follows the presence flag; an empty list written as 1, 0 comes
                    // back as an empty list, not null.
                    val size = parcel.readInt()
                    ArrayList<ActivityItemRankRewardBean>(size).apply {
                        repeat(size) { add(ActivityItemRankRewardBean.CREATOR.createFromParcel(parcel)) }
                    }
                } else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readDouble() else null
            )
        }

        /**
         * Slots in the returned array start as null.
         */
        override fun newArray(size: Int): Array<ActivityItemRankBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityItemRankBean> = Creator()
    }
}
