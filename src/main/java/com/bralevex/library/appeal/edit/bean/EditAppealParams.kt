package com.bralevex.library.appeal.edit.bean

import android.text.TextUtils

import com.dorrenor.widget.toast.ToastNotifier
import com.bralevex.library.baselibrary.http.RequestUtil

import okhttp3.RequestBody

/**
 * 重新编辑申诉的参数
 */
data class EditAppealParams(var appealId: Long, var appealContent: String, var appealOrderNoList: List<String>,
                            var appealPhotoList: List<String>, var appealTypeId: Int, var appealTypeName: String,
                            var punishId: Long) {
    class Builder() {
        private var appealId: Long = -1L
        private var appealContent: String? = null
        private var appealOrderNoList: ArrayList<String> = arrayListOf()
        private var appealPhotoList: ArrayList<String> = arrayListOf()
        private var appealTypeId: Int? = null
        private var appealTypeName: String? = null
        private var punishId: Long = -1L

        fun buildAppealCause(params: AppealCauseBean?) {
            params?.apply {
                appealTypeId = id
                appealTypeName = name
            }
        }

        fun buildAppealContent(appealContent: String) = this.apply {
            this.appealContent = appealContent
        }

        fun buildAppealPhoto(list: ArrayList<String>) = this.apply {
            appealPhotoList = list
        }

        fun buildOrderNo(appealOrderNoList: ArrayList<String>) = this.apply {
            this.appealOrderNoList = appealOrderNoList
        }

        fun buildPunishId(punishId: Long) = this.apply {
            this.punishId = punishId
        }

        fun buildAppealId(appealId: Long) = this.apply {
            this.appealId = appealId
        }

        fun build(): RequestBody? {
            return if (appealTypeId == null || TextUtils.isEmpty(appealTypeName)) {
                ToastNotifier.show("请检查是否有未填内容")
                null
            } else if (TextUtils.isEmpty(appealContent)) {
                ToastNotifier.show("请检查是否有未填内容")
                null
            } else {
                val params = EditAppealParams(
                        appealId = appealId,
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
}
