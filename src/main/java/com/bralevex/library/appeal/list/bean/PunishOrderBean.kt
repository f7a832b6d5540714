/*
 * Holds one page of punishment records with its paging counters and moves it through an Android
 * Parcel. writeToParcel and CREATOR.createFromParcel must stay in step: the reader takes values in
 * exactly the order the writer puts them, so adding or reordering a field means changing both.
 */
package com.bralevex.library.appeal.list.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 处罚名单列表响应
 */
data class PunishOrderBean(

    var list: List<PunishDetail>, // 处罚信息
    var total: Int, // 总记录数
    var pageNum: Int, // 当前页
    var pageSize: Int, // 每页记录数
    var size: Int, // 当前页记录数
    var pages: Int // 总页数
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The element count goes first so the reader knows how many PunishDetail records to
        // rebuild; an empty list writes 0 and reads back none.
        parcel.writeInt(list.size)
        list.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(total)
        parcel.writeInt(pageNum)
        parcel.writeInt(pageSize)
        parcel.writeInt(size)
        parcel.writeInt(pages)
    }

    companion object CREATOR : Parcelable.Creator<PunishOrderBean> {
        override fun createFromParcel(parcel: Parcel): PunishOrderBean {
            val size = parcel.readInt()
            val list = mutableListOf<PunishDetail>()
            for (i in 0 until size) {
                list.add(PunishDetail.CREATOR.createFromParcel(parcel))
            }
            // Kotlin evaluates arguments left to right, so the five reads fill total, pageNum,
            // pageSize, size and pages in the order they were written.
            return PunishOrderBean(
                list,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PunishOrderBean?> {
            return arrayOfNulls(size)
        }
    }
}
