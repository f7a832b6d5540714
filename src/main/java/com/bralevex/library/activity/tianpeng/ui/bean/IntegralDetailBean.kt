/*
 * Wraps one page of IntegralDetail records with paging numbers and makes the whole page
 * Parcelable. The list is stored as an element count followed by each element's own fields,
 * written and read through IntegralDetail's methods, so both sides must agree on that layout.
 */
package com.bralevex.library.activity.tianpeng.ui.bean

import android.os.Parcel
import android.os.Parcelable

data class IntegralDetailBean(
    var pageNum: Int,
    var pageSize: Int,
    var pages: Int,
    var total: Int,
    var list: List<IntegralDetail>
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(pageNum)
        dest.writeInt(pageSize)
        dest.writeInt(pages)
        dest.writeInt(total)
        // The size prefix tells createFromParcel how many records to read; for example, a list of
        // 3 writes 3, then three IntegralDetail blocks.
        dest.writeInt(list.size)
        list.forEach {
            it.writeToParcel(dest,0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IntegralDetailBean> {
        override fun createFromParcel(parcel: Parcel): IntegralDetailBean {
            val pageNum = parcel.readInt()
            val pageSize = parcel.readInt()
            val pages = parcel.readInt()
            val total = parcel.readInt()
            val listSize = parcel.readInt()
            // Sizing the list from listSize avoids regrowth; a count of 0 leaves it empty and
            // repeat runs no reads.
            var list = ArrayList<IntegralDetail>(listSize)
            repeat(listSize){
                list.add(IntegralDetail.createFromParcel(parcel))
            }

            return IntegralDetailBean(
                pageNum,pageSize,pages,total,list
            )
        }

        override fun newArray(size: Int): Array<IntegralDetailBean?> {
            return arrayOfNulls(size)
        }
    }
}
