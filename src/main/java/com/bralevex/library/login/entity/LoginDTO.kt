/*
 * Carries a logged-in user's profile fields and token between Android components as a Parcelable.
 * The Creator must read fields in exactly the order writeToParcel writes them. Each nullable Int
 * is preceded by a presence flag, so a null value survives the round trip.
 */
package com.bralevex.library.login.entity

import android.os.Parcel
import android.os.Parcelable

data class LoginDTO(var uid: String? = null,
                    var phone: String? = null,
                    var name: String? = null,
                    var city: String? = null,
                    var cityCode: String? = null,
                    var driverStatus: Int? =0,
                    var auditStatus: Int? =0,
                    var token: String? = null) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginDTO> = Creator()
    }

    class Creator :Parcelable.Creator<LoginDTO> {
        override fun createFromParcel(parcel: Parcel): LoginDTO {
            return LoginDTO(parcel.readString(),parcel.readString(),
                    parcel.readString(),parcel.readString(),parcel.readString(),
                    if (parcel.readInt() != 0) {
                        parcel.readInt()
                    } else{
                        null
                    },
                    if (parcel.readInt() != 0) {
                        parcel.readInt()
                    } else{
                        null
                    },
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<LoginDTO?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(uid)
            writeString(phone)
            writeString(name)
            writeString(city)
            writeString(cityCode)
            // Writes 1 then the value, or 0 alone when null. For example, driverStatus 2 writes 1,
            // 2.
            driverStatus?.let {
                parcel.writeInt(1)
                parcel.writeInt(driverStatus!!)
            }?: let {
                parcel.writeInt(0)
            }
            auditStatus?.let {
                parcel.writeInt(1)
                parcel.writeInt(auditStatus!!)
            }?:let {
                parcel.writeInt(0)
            }
            writeString(token)
        }


    }


}
