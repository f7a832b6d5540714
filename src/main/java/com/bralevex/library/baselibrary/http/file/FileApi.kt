package com.bralevex.library.baselibrary.http.file

import com.bralevex.library.baselibrary.entity.FileUploadEntity
import com.bralevex.library.baselibrary.http.HttpResult
import retrofit2.http.Body
import retrofit2.http.POST

import io.reactivex.Single as u25f

import okhttp3.MultipartBody as u3e33

interface FileApi {
    /**
     *  单独文件上传
     */
    @POST("uploadWithStream")
    fun uploadSingle(@Body body: u3e33): u25f<HttpResult<FileUploadEntity>>

    /**
     *  批量文件上传
     */
    @POST("uploadWithStreamBatch")
    fun upload(@Body body: u3e33): u25f<HttpResult<Array<FileUploadEntity>>>
}
