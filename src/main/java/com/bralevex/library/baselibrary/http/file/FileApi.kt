/*
 * Declares Retrofit endpoints that POST a caller-built MultipartBody and emit the server's
 * HttpResult through an RxJava Single, once per request.
 */
package com.bralevex.library.baselibrary.http.file

import com.bralevex.library.baselibrary.entity.FileUploadEntity
import com.bralevex.library.baselibrary.http.HttpResult
import retrofit2.http.Body
import retrofit2.http.POST

import io.reactivex.Single

import okhttp3.MultipartBody

/**
 * Paths are relative to the Retrofit base URL, and the batch call returns its results as one
 * FileUploadEntity array.
 */
interface FileApi {
    /**
     *  单独文件上传
     */
    @POST("uploadWithStream")
    fun uploadSingle(@Body body: MultipartBody): Single<HttpResult<FileUploadEntity>>

    /**
     *  批量文件上传
     */
    @POST("uploadWithStreamBatch")
    fun upload(@Body body: MultipartBody): Single<HttpResult<Array<FileUploadEntity>>>
}
