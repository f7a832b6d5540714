/*
 * Holds one progress entry's target, reward, bar positions and display flags, and lets it travel
 * across Android Parcel boundaries. writeToParcel and the Parcel constructor must stay in
 * lockstep. Each nullable field goes out as a presence int (1 or 0), followed by its value only
 * when that int is 1, and is read back in the same order. cancelRateRule is non-null, so it is
 * written as a bare 0/1 int. The framework rebuilds instances through CREATOR.
 */
package com.bralevex.library.activity.view.progress

import android.os.Parcel
import android.os.Parcelable

data class TargetAndReward(var target: Int? = 0,
                           var reward: Float? = 0f,
                           var cancelRate: Float? = 0f,
                           var left: Int? = 0, var right: Int? = 0,
                           var isLastSelected: Boolean? = false,
                           var isOverlapping: Boolean? = false,
                           var isEnable: Boolean? = true,
                           var rewardDouble: Double? = 0.0,
                           var onlineTime: Float? = 0f,
                           var cancelRateRule: Boolean = false) : Parcelable {
    /**
     * Reads the fields in declaration order. A presence flag of 0 yields null without reading a
     * value, which keeps the stream aligned; reordering any line here without matching
     * writeToParcel shifts every later field.
     */
    constructor(source: Parcel) : this(
            if (source.readInt() != 0) source.readInt() else null,
            if (source.readInt() != 0) source.readFloat() else null,
            if (source.readInt() != 0) source.readFloat() else null,
            if (source.readInt() != 0) source.readInt() else null,
            if (source.readInt() != 0) source.readInt() else null,
            if (source.readInt() != 0) source.readInt() != 0 else null,
            if (source.readInt() != 0) source.readInt() != 0 else null,
            if (source.readInt() != 0) source.readInt() != 0 else null,
            if (source.readInt() != 0) source.readDouble() else null,
            if (source.readInt() != 0) source.readFloat() else null,
            source.readInt() != 0
    )

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents() = 0

    /**
     * For example, target=5 and reward=null write 1, 5, 0, and the next int written is
     * cancelRate's flag.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (target != null) {
            writeInt(1)
            // The !! is needed because the value is a mutable var property, which Kotlin will not
            // smart-cast after the null check.
            writeInt(target!!)
        } else {
            writeInt(0)
        }
        if (reward != null) {
            writeInt(1)
            writeFloat(reward!!)
        } else {
            writeInt(0)
        }
        if (cancelRate != null) {
            writeInt(1)
            writeFloat(cancelRate!!)
        } else {
            writeInt(0)
        }
        if (left != null) {
            writeInt(1)
            writeInt(left!!)
        } else {
            writeInt(0)
        }
        if (right != null) {
            writeInt(1)
            writeInt(right!!)
        } else {
            writeInt(0)
        }
        if (isLastSelected != null) {
            writeInt(1)
            writeInt(if (isLastSelected!!) {
                1
            } else {
                0
            })
        } else {
            writeInt(0)
        }
        if (isOverlapping != null) {
            writeInt(1)
            writeInt(if (isOverlapping!!) {
                1
            } else {
                0
            })
        } else {
            writeInt(0)
        }
        if (isEnable != null) {
            writeInt(1)
            writeInt(if (isEnable!!) {
                1
            } else {
                0
            })
        } else {
            writeInt(0)
        }
        if (rewardDouble != null) {
            writeInt(1)
            writeDouble(rewardDouble!!)
        } else {
            writeInt(0)
        }
        if (onlineTime != null) {
            writeInt(1)
            writeFloat(onlineTime!!)
        } else {
            writeInt(0)
        }

        // This is the last int in the stream, matching the constructor's final read.
        writeInt(if (cancelRateRule) {
            1
        } else {
            0
        })

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TargetAndReward> = object : Parcelable.Creator<TargetAndReward> {
            override fun createFromParcel(source: Parcel): TargetAndReward = TargetAndReward(source)
            // Returns an array of nulls for the caller to fill.
            override fun newArray(size: Int): Array<TargetAndReward?> = arrayOfNulls(size)
        }
    }
}
