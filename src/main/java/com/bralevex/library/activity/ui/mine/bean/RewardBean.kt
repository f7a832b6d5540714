/*
 * Parcelable pairing of a RewardSummary with an optional list of ActivityItemBean. The summary is
 * written inline with no null marker, and the list uses a presence flag, so a null list and an
 * empty list survive a round trip as different values.
 */
package com.bralevex.library.activity.ui.mine.bean

import android.os.Parcel
import android.os.Parcelable

import com.bralevex.library.activity.view.item.bean.ActivityItemBean

class RewardBean(
        var summary: RewardSummary,
        var entity: List<ActivityItemBean>?
):Parcelable{
    /**
     * The constructor must read in the same order that writeToParcel writes: the summary first,
     * then the presence flag, then the count and items.
     */
    constructor(parcel: Parcel) : this(
            RewardSummary.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() != 0){
                mutableListOf<ActivityItemBean>().apply {
                    repeat(parcel.readInt()){
                        add(ActivityItemBean.CREATOR.createFromParcel(parcel))
                    }
                }
            }else{
                null
            }){

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        summary.writeToParcel(parcel,0)
        // For example, a list of two items writes 1, 2 and then both items; a null list writes
        // only 0, and an empty list writes 1 and 0.
        if (entity != null){
            parcel.writeInt(1)
            parcel.writeInt(entity!!.size)
            entity!!.forEach {
                it.writeToParcel(parcel,0)
            }
        }else{
            parcel.writeInt(0)
        }
    }
    companion object CREATOR : Parcelable.Creator<RewardBean> {
        override fun createFromParcel(parcel: Parcel): RewardBean {
            return RewardBean(parcel)
        }
        override fun newArray(size: Int): Array<RewardBean?> {
            return arrayOfNulls(size)
        }
    }

}
