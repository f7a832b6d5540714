package com.bralevex.library.baselibrary.http.file

import com.bralevex.library.baselibrary.entity.FileUploadEntity
import com.bralevex.library.baselibrary.http.HttpResult
import com.bralevex.library.Body
import com.bralevex.library.POST

import io.reactivex.u25f

import okhttp3.u3e33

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
