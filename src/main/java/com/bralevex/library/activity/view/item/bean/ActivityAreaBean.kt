/*
 * Holds an area entry (fence, name, optional rail id) that can travel through a Parcel;
 * writeToParcel and Creator must keep the same field order.
 */
package com.bralevex.library.activity.view.item.bean

import android.os.Parcel
import android.os.Parcelable

data class ActivityAreaBean(
        var fence:String?, var name:String?, var railId:Int?
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fence)
        dest.writeString(name)
        // A nullable Int is written as a flag, either 1 followed by the value or just 0, so
        // createFromParcel can restore null; for example, railId 7 writes 1 then 7.
        if (railId != null){
            dest.writeInt(1)
            dest.writeInt(railId!!)
        }else{
            dest.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<ActivityAreaBean> {
        override fun createFromParcel(parcel: Parcel): ActivityAreaBean {
            return ActivityAreaBean(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }
        override fun newArray(size: Int): Array<ActivityAreaBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityAreaBean> = Creator()
    }


}
