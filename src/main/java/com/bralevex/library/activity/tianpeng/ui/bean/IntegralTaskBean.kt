/*
 * Holds one page of integral tasks with its paging counters and moves it through a Parcel.
 * writeToParcel writes pageNum, pageSize, pages and total, then the list size, then each task in
 * order. CREATOR reads the values back in exactly that order, so any field added to one side must
 * be added to the other at the same position.
 */
package com.bralevex.library.activity.tianpeng.ui.bean

import android.os.Parcel
import android.os.Parcelable

data class IntegralTaskBean(
        var pageNum: Int,
        var pageSize: Int,
        var pages: Int,
        var total: Int,
        var list: List<IntegralTask>
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<IntegralTaskBean> {
        override fun createFromParcel(parcel: Parcel): IntegralTaskBean {
            val pageNum = parcel.readInt()
            val pageSize = parcel.readInt()
            val pages = parcel.readInt()
            val total = parcel.readInt()
            // The count written before the items tells the loop how many tasks to read, for
            // example 3 gives three createFromParcel calls.
            val size = parcel.readInt()
            val list: MutableList<IntegralTask> = ArrayList(size)
            var i = size
            while (i != 0) {
                list.add(IntegralTask.CREATOR.createFromParcel(parcel))
                --i
            }
            return IntegralTaskBean(pageNum, pageSize, pages, total, list)
        }

        override fun newArray(size: Int): Array<IntegralTaskBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pageNum)
        parcel.writeInt(pageSize)
        parcel.writeInt(pages)
        parcel.writeInt(total)
        parcel.writeInt(list.size)
        for (item in list) {
            item.writeToParcel(parcel, 0)
        }
    }
}
