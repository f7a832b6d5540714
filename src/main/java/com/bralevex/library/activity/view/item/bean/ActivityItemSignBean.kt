/*
 * Holds five nullable sign-in figures for an activity item and carries them through an Android
 * Parcel. writeToParcel writes each field in declaration order as an int flag (1 if present, 0 if
 * null), followed by the value only when it is present. CREATOR.createFromParcel reads that exact
 * sequence back, so the writer and the reader must always change together. getTargetAmount_2 turns
 * targetAmount into display text.
 */
package com.bralevex.library.activity.view.item.bean

import android.os.Parcel
import android.os.Parcelable
import com.bralevex.library.util.format.SDLangHelper

data class ActivityItemSignBean(

    var totalSignDays: Int?,

    var targetAmount: Float?,

    var currentSignStatus: Int?,

    var nextNeedSignDays: Int?,

    var activityStatus: Int?
) : Parcelable {
    fun getTargetAmount_2(): String {
        // A null targetAmount is formatted as 0f, so the formatter always receives a number.
        return SDLangHelper.`getPriceFormatNo¥`(targetAmount ?: 0f)
    }

    companion object CREATOR : Parcelable.Creator<ActivityItemSignBean> {
        override fun createFromParcel(parcel: Parcel): ActivityItemSignBean {
            // Each argument reads its flag first and reads the value only on a nonzero flag. A
            // null field therefore uses one int and a present field uses two. For example,
            // totalSignDays=null with targetAmount=5f reads 0, then 1, then 5f.
            return ActivityItemSignBean(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ActivityItemSignBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // These five blocks must stay in the same order as the constructor arguments in
        // createFromParcel. Reordering either side shifts every later read onto the wrong field.
        if (totalSignDays != null) {
            parcel.writeInt(1)
            parcel.writeInt(totalSignDays!!)
        } else {
            parcel.writeInt(0)
        }
        if (targetAmount != null) {
            parcel.writeInt(1)
            parcel.writeFloat(targetAmount!!)
        } else {
            parcel.writeInt(0)
        }
        if (currentSignStatus != null) {
            parcel.writeInt(1)
            parcel.writeInt(currentSignStatus!!)
        } else {
            parcel.writeInt(0)
        }
        if (nextNeedSignDays != null) {
            parcel.writeInt(1)
            parcel.writeInt(nextNeedSignDays!!)
        } else {
            parcel.writeInt(0)
        }
        if (activityStatus != null) {
            parcel.writeInt(1)
            parcel.writeInt(activityStatus!!)
        } else {
            parcel.writeInt(0)
        }
    }
}
