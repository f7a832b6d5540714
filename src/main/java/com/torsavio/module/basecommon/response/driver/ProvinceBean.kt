/*
 * Models a province and its cities, read from JSON through Moshi's field names, shown as picker
 * text, and passed between Android components as a Parcelable. Writing and reading must keep one
 * field order: the province's id flag and id, its name, a list flag and count, then each city's id
 * flag, id and name. A null name gives an empty picker label.
 */
package com.torsavio.module.basecommon.response.driver

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.contrarywind.interfaces.IPickerViewData

data class ProvinceBean(
    @Json(name = "id") var id: Long? = null,
    @Json(name = "name") var name: String? = null,
    @Json(name = "child") var child: List<CityBean>? = null,
) : IPickerViewData, Parcelable {
    /**
     * Each city is written inline inside its province's parcel, so the province's CREATOR must
     * read it at exactly that position.
     */
    class CityBean(
        @Json(name = "id") var id: Long? = null,
        @Json(name = "name") var name: String? = null,
    ) : Parcelable, IPickerViewData {
        override fun getPickerViewText(): String {
            return name ?: ""
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            // A presence flag precedes the nullable id
            val id = this@CityBean.id
            // Example: id 42 writes 1 then 42, while null writes only 0, so the reader checks one
            // int before deciding whether a long follows.
            if (id != null) {
                writeInt(1)
                writeLong(id)
            } else {
                writeInt(0)
            }
            writeString(name)
        }

        companion object CREATOR : Parcelable.Creator<CityBean> {
            override fun createFromParcel(parcel: Parcel): CityBean {
                // Arguments are evaluated left to right, so the flag and id are read before the
                // name, in the same order writeToParcel used.
                return CityBean(if (parcel.readInt() != 0) parcel.readLong() else null, parcel.readString())
            }

            override fun newArray(size: Int): Array<CityBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun getPickerViewText(): String {
        return name ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Nullable values are preceded by a presence flag
        val id = this@ProvinceBean.id
        if (id != null) {
            writeInt(1)
            writeLong(id)
        } else {
            writeInt(0)
        }
        writeString(name)
        val child = this@ProvinceBean.child
        // An empty list writes 1 then 0 and reads back as an empty list, while null writes only 0
        // and reads back as null.
        if (child != null) {
            writeInt(1)
            writeInt(child.size)
            child.forEach {
                // Cities are written straight into the same parcel, with no class name recorded
                // for them.
                it.writeToParcel(this, 0)
            }
        } else {
            writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<ProvinceBean> {
        override fun createFromParcel(parcel: Parcel): ProvinceBean {
            return with(parcel) {
                val id = if (readInt() != 0) {
                    readLong()
                } else null

                ProvinceBean(
                    id = id, name = readString(),
                    child = if (readInt() != 0) {
                        val size = readInt()
                        ArrayList<CityBean>(size).apply {
                            var i = size
                            // Reads exactly size cities, one after another in the order they were
                            // written.
                            while (i != 0) {
                                this.add(CityBean.createFromParcel(parcel))
                                i--
                            }
                        }
                    } else null
                )
            }
        }

        override fun newArray(size: Int): Array<ProvinceBean?> {
            return arrayOfNulls(size)
        }
    }
}
