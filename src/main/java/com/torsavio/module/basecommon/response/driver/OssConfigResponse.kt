/*
 * Carries storage access values (key id, key secret, security token, bucket name, region id),
 * which Moshi fills from JSON by the @Json names. It passes between Android components as a
 * Parcelable, and any field may be null.
 */
package com.torsavio.module.basecommon.response.driver

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class OssConfigResponse(
    @Json(name = "accessKeyId")
    var accessKeyId: String? = null,
    @Json(name = "accessKeySecret")
    var accessKeySecret: String? = null,
    @Json(name = "securityToken")
    var securityToken: String? = null,
    @Json(name = "bucketName")
    var bucketName: String? = null,
    @Json(name = "regionId")
    var regionId: String? = null,
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in constructor order. createFromParcel reads them back by position, so any
     * field added or moved here needs the same change there.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(accessKeyId)
        writeString(accessKeySecret)
        writeString(securityToken)
        writeString(bucketName)
        writeString(regionId)
    }

    /**
     * Naming the companion CREATOR gives the class the static field that the Android Parcelable
     * framework looks up.
     */
    companion object CREATOR : Parcelable.Creator<OssConfigResponse> {
        override fun createFromParcel(parcel: Parcel): OssConfigResponse {
            return OssConfigResponse(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OssConfigResponse?> {
            return arrayOfNulls(size)
        }
    }
}
