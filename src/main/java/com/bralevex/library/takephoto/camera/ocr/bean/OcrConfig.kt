/*
 * Describes one OCR capture target (a label, a guide drawable, a border template drawable and an
 * optional image Uri) and passes it between components as a Parcelable. Builder.build turns an
 * integer OCR type into one of the preset configurations, and CREATOR rebuilds an instance by
 * reading the fields in the same order writeToParcel writes them.
 */
package com.bralevex.library.takephoto.camera.ocr.bean

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.bralevex.library.takephoto.camera.R

/**
 * The defaults equal the ID_CARD_BACK preset, so OcrConfig() and the builder's fallback give the
 * same configuration.
 */
data class OcrConfig(
    var typeName: String = "身份证人像面",
    var guideImgRes: Int = R.drawable.ic_idcard_back,
    var ocrImgResBorder: Int = R.drawable.ic_idcard_back_ocr_template,
    var imgUri: Uri? = null
) : Parcelable {
    class Builder {
        /**
         * Checks ocrType against each OcrType's type value in turn, and the first match wins; any
         * other integer falls to else and gets the default configuration. Every preset leaves
         * imgUri null.
         */
        fun build(ocrType: Int): OcrConfig {
            return when {
                ocrType == OcrType.ID_CARD_FRONT.type -> OcrConfig(
                    "身份证国徽面",
                    R.drawable.ic_idcard_front,
                    R.drawable.ic_idcard_front_ocr_template,
                    null
                )
                ocrType == OcrType.ID_CARD_BACK.type -> OcrConfig(
                    "身份证人像面",
                    R.drawable.ic_idcard_back,
                    R.drawable.ic_idcard_back_ocr_template,
                    null
                )
                // All four license presets share the certificate border template and differ only
                // in label and guide drawable.
                ocrType == OcrType.DRIVER_LICENSE_FRONT.type -> OcrConfig(
                    "驾驶证正页",
                    R.drawable.ic_driver_license_front,
                    R.drawable.ic_certificate_ocr_template,
                    null
                )
                ocrType == OcrType.DRIVER_LICENSE_VICE.type -> OcrConfig(
                    "驾驶证副页",
                    R.drawable.ic_driver_license_vice,
                    R.drawable.ic_certificate_ocr_template,
                    null
                )
                ocrType == OcrType.DRIVING_LICENSE_FRONT.type -> OcrConfig(
                    "行驶证正页",
                    R.drawable.ic_driving_license_front,
                    R.drawable.ic_certificate_ocr_template,
                    null
                )
                ocrType == OcrType.DRIVING_LICENSE_VICE.type -> OcrConfig(
                    "行驶证副页",
                    R.drawable.ic_driving_license_vice,
                    R.drawable.ic_certificate_ocr_template,
                    null
                )
                else -> OcrConfig()
            }
        }
    }
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is the parcel layout: string, int, int, Uri.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(typeName)
        parcel.writeInt(guideImgRes)
        parcel.writeInt(ocrImgResBorder)
        parcel.writeParcelable(imgUri, flags)
    }

    companion object CREATOR : Parcelable.Creator<OcrConfig> {
        override fun createFromParcel(parcel: Parcel): OcrConfig {
            // The reads must follow writeToParcel's order exactly, or the values shift into the
            // wrong fields; readString()!! throws if the parcel holds a null string there.
            return OcrConfig(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readParcelable(OcrConfig::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<OcrConfig?> {
            return arrayOfNulls(size)
        }
    }

}
