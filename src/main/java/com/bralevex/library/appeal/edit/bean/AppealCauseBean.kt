package com.bralevex.library.appeal.edit.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 申诉原因
 */
data class AppealCauseBean(
    /** 申诉类型id */
    var id: Int?,
    /** 申诉类型名称 */
    var name: String?
) : Parcelable {

    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        id?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AppealCauseBean> {
        override fun createFromParcel(parcel: Parcel): AppealCauseBean {
            return AppealCauseBean(parcel)
        }

        override fun newArray(size: Int): Array<AppealCauseBean?> {
            return arrayOfNulls(size)
        }
    }
}
