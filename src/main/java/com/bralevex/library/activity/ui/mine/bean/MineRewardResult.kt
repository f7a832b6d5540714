/*
 * Data classes for a paged reward listing that can be passed through an Android Parcel. A
 * MineRewardResult holds paging counters and a list of RewardBean entries, and each RewardBean
 * holds a RewardSummary plus an optional list of ActivityItemBean. Writing and reading walk the
 * same nesting in the same order, so the fields must stay in step.
 */
package com.bralevex.library.activity.ui.mine.bean

import android.os.Parcel
import android.os.Parcelable

data class MineRewardResult(
        var total:Int,
        var pages:Int,
        var pageNum:Int,
        var pageSize:Int,
        var list:List<RewardBean>
):Parcelable{
    /**
     * Reads fields in exactly the order writeToParcel writes them: four paging ints, then the list
     * length, then that many RewardBean records.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            mutableListOf<RewardBean>().apply {
                // The count written by writeToParcel tells how many nested records to read; an
                // empty list reads as zero and adds nothing.
                repeat(parcel.readInt()){
                    add(RewardBean.CREATOR.createFromParcel(parcel))
                }
            }){

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(total)
        parcel.writeInt(pages)
        parcel.writeInt(pageNum)
        parcel.writeInt(pageSize)
        // Writing the size first lets the reader know where the list ends, because nested records
        // carry no end marker.
        parcel.writeInt(list.size)
        list.forEach {
            it.writeToParcel(parcel,0)
        }
    }
    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when it rebuilds the object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<MineRewardResult> {
        override fun createFromParcel(parcel: Parcel): MineRewardResult {
            return MineRewardResult(parcel)
        }
        override fun newArray(size: Int): Array<MineRewardResult?> {
            return arrayOfNulls(size)
        }
    }

}
