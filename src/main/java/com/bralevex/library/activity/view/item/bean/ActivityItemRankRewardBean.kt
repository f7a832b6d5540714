/*
 * Carries one reward tier's level, label, amount, percentage and unlock status as strings. It is
 * parcelled inline inside the rank item's reward list. Its five writeString calls and the five
 * readString calls in Creator must therefore stay in the same order.
 */
package com.bralevex.library.activity.view.item.bean

import android.os.Parcel
import android.os.Parcelable

data class ActivityItemRankRewardBean(
    var ladderLevel: String?,//奖励档级数字
    var ladderLevelText: String?,//xx档
    var rewardAmount: String?,//奖励金额（元）
    var rewardPercentage: String?,//百分比
    var unlockStatus: String?,//解锁状态
) : Parcelable {

    /**
     * Every field is a nullable String, and writeString stores null too, so no presence flags are
     * needed.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ladderLevel)
        parcel.writeString(ladderLevelText)
        parcel.writeString(rewardAmount)
        parcel.writeString(rewardPercentage)
        parcel.writeString(unlockStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ActivityItemRankRewardBean> {
        override fun createFromParcel(parcel: Parcel): ActivityItemRankRewardBean {
            return ActivityItemRankRewardBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<ActivityItemRankRewardBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Exposed as a static field; the rank item's Creator also calls it directly to read each
         * reward in its list.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityItemRankRewardBean> = Creator()
    }
}
