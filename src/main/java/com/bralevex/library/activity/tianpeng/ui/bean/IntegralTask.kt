/*
 * Holds a points task's name, description, optional status and number, and makes it Parcelable.
 * writeToParcel and createFromParcel must encode the nullable status the same way, or taskNo and
 * any later data are read from the wrong position.
 */
package com.bralevex.library.activity.tianpeng.ui.bean

import android.os.Parcel
import android.os.Parcelable

data class IntegralTask(
    var name: String,
    var description: String,
    var taskStatus: Int?,
    val taskNo: Int
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(description)
        // presence flag, followed by the value when present
        val status = taskStatus
        if (status != null) {
            dest.writeInt(1)
            dest.writeInt(status)
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(taskNo)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IntegralTask> {
        override fun createFromParcel(parcel: Parcel): IntegralTask {
            val name = parcel.readString()!!
            val description = parcel.readString()!!
            // A nonzero flag means a status int follows; for example, status 2 is written as 1, 2,
            // while null is written as 0 and the next int read becomes taskNo.
            val taskStatus = if (parcel.readInt()!=0) parcel.readInt() else null
            val taskNo = parcel.readInt()
            return IntegralTask(
                name, description, taskStatus, taskNo
            )
        }

        override fun newArray(size: Int): Array<IntegralTask?> {
            return arrayOfNulls(size)
        }
    }
}
