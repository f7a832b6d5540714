/*
 * Collects appeal fields through a builder, checks the required ones and turns them into an HTTP
 * request body with RequestUtil. The same fields make up a Parcelable data class. Its parcel
 * constructor reads them back in the order writeToParcel writes them. The builder keeps its values
 * in private fields until build(), so the cause and content must be set before that call.
 */
package com.bralevex.library.appeal.edit.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.dorrenor.widget.toast.ToastNotifier
import com.bralevex.library.baselibrary.http.RequestUtil

import okhttp3.RequestBody

data class UploadAppealParams(var appealContent: String, var appealOrderNoList:List<String>, var appealPhotoList:List<String>,
                              var appealTypeId: Int, var appealTypeName: String, var punishId: Long) : Parcelable {
    class Builder() {
        private var appealContent: String? = null
        private var appealOrderNoList: ArrayList<String> = arrayListOf()
        private var appealPhotoList: ArrayList<String> = arrayListOf()
        private var appealTypeId: Int? = null
        private var appealTypeName: String? = null
        /**
         * Stays -1 when buildPunishId is never called.
         */
        private var punishId: Long = -1L

        /**
         * Returns nothing, unlike the other setters, so it cannot be chained. A null bean leaves
         * the type id and name unset.
         */
        fun buildAppealCause(params: AppealCauseBean?) {
            params?.apply {
                appealTypeId = id.apply { }
                appealTypeName = name
            }
        }

        fun buildAppealContent(appealContent: String) = this.apply {
            this.appealContent = appealContent
        }

        /**
         * Keeps a reference to the caller's list rather than copying its elements.
         */
        fun buildAppealPhoto(list: ArrayList<String>) = this.apply {
            appealPhotoList = list
        }

        fun buildOrderNo(appealOrderNoList: ArrayList<String>) = this.apply {
            this.appealOrderNoList = appealOrderNoList
        }

        fun buildPunishId(punishId: Long) = this.apply {
            this.punishId = punishId
        }

        /**
         * Shows a toast and returns null when the type id is missing or the type name or content
         * is empty. After these checks the elvis defaults below are not reached for those fields.
         */
        fun build(): RequestBody? {
            return if (appealTypeId == null || TextUtils.isEmpty(appealTypeName)) {
                ToastNotifier.show("请检查是否有未填内容")
                null
            } else if (TextUtils.isEmpty(appealContent)) {
                ToastNotifier.show("请检查是否有未填内容")
                null
            } else {
                val params = UploadAppealParams(
                        appealContent = appealContent ?: "",
                        appealOrderNoList = appealOrderNoList,
                        appealPhotoList = appealPhotoList,
                        appealTypeId = appealTypeId ?: -1,
                        appealTypeName = appealTypeName ?: "",
                        punishId = punishId
                )
                RequestUtil.create(params)
            }
        }

    }

    /**
     * Reads each field in the same order as writeToParcel. A null string or list throws through
     * the non-null assertions.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.createStringArrayList()!!,
            parcel.createStringArrayList()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appealContent)
        parcel.writeStringList(appealOrderNoList)
        parcel.writeStringList(appealPhotoList)
        parcel.writeInt(appealTypeId)
        parcel.writeString(appealTypeName)
        parcel.writeLong(punishId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UploadAppealParams> {
        override fun createFromParcel(parcel: Parcel): UploadAppealParams {
            return UploadAppealParams(parcel)
        }

        override fun newArray(size: Int): Array<UploadAppealParams?> {
            return arrayOfNulls(size)
        }
    }
}
