/*
 * Holds one progress-widget entry (target, reward, cancel rate, left, right and three flags), with
 * every field nullable, and implements Parcelable by hand. writeToParcel and createFromParcel must
 * agree exactly. Each field is written in declaration order as a presence int (1 or 0), followed
 * by its value only when it is present. Booleans travel as ints 1 or 0. Adding, removing or
 * reordering a field means changing both methods in step, or every later field is read from the
 * wrong position.
 */
package com.dorrenor.widget.progress

import android.os.Parcel
import android.os.Parcelable
import com.dmap.api.u121d

@u121d
data class TargetAndReward(
        var target: Int? = 0,
        var reward: Int? = 0,
        var cancelRate: Float? = -1f,
        var left: Int? = 0,
        var right: Int? = 0,
        var isLastSelected: Boolean? = false,
        var isOverlapping: Boolean? = false,
        var isEnable: Boolean? = true) : Parcelable {

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Android's
     * Parcelable lookup requires.
     */
    companion object CREATOR : Parcelable.Creator<TargetAndReward> {

        // Each value is preceded by a flag telling whether it is non-null
        override fun createFromParcel(parcel: Parcel): TargetAndReward {
            // Arguments are read in constructor order. For example, target=5 and reward=null are
            // written as 1,5,0, and read back as 5 then null, with the next flag taken for
            // cancelRate.
            return TargetAndReward(
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readFloat() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )
        }

        override fun newArray(size: Int): Array<TargetAndReward?> {
            // Filled with nulls; the framework fills in the slots afterwards.
            return Array(size) { null }
        }

    }

    override fun describeContents(): Int {
        // 0 because no file descriptors are written.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // Writing the flag first lets the reader tell a null from a stored value, since 0
            // alone would be ambiguous.
            val targetNotNull = target != null
            writeInt(if (targetNotNull) 1 else 0)
            if (targetNotNull) {
                writeInt(target!!)
            }

            val rewardNotNull = reward != null
            writeInt(if (rewardNotNull) 1 else 0)
            if (rewardNotNull) {
                writeInt(reward!!)
            }

            val cancelRateNotNull = cancelRate != null
            writeInt(if (cancelRateNotNull) 1 else 0)
            if (cancelRateNotNull) {
                // cancelRate is the only float. It must stay paired with readFloat in the third
                // read, and a null cancelRate is kept as null rather than the -1f default.
                writeFloat(cancelRate!!)
            }

            val leftNotNull = left != null
            writeInt(if (leftNotNull) 1 else 0)
            if (leftNotNull) {
                writeInt(left!!)
            }

            val rightNotNull = right != null
            writeInt(if (rightNotNull) 1 else 0)
            if (rightNotNull) {
                writeInt(right!!)
            }

            val isLastSelectedNotNull = isLastSelected != null
            writeInt(if (isLastSelectedNotNull) 1 else 0)
            if (isLastSelectedNotNull) {
                // Written as 1 or 0, and the reader treats any nonzero int as true.
                writeInt(if (isLastSelected!!) 1 else 0)
            }

            val isOverlappingNotNull = isOverlapping != null
            writeInt(if (isOverlappingNotNull) 1 else 0)
            if (isOverlappingNotNull) {
                writeInt(if (isOverlapping!!) 1 else 0)
            }

            val isEnableNotNull = isEnable != null
            writeInt(if (isEnableNotNull) 1 else 0)
            if (isEnableNotNull) {
                // The last field, so the reader also stops after its eighth flag and value.
                writeInt(if (isEnable!!) 1 else 0)
            }
        }
    }
}
