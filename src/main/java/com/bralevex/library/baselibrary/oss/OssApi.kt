/*
 * Declares the GET endpoint that fetches OSS STS credentials for a given version query value,
 * emitting the wrapped StsResponse as an RxJava Observable.
 */
package com.bralevex.library.baselibrary.oss

import com.bralevex.library.baselibrary.http.HttpResult
import com.bralevex.library.baselibrary.oss.bean.StsResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface OssApi {

    //获取oss sts
    @GET("app-bff/v1/web/getSts")
    fun sts(@Query("version") version: Int):
            Observable<HttpResult<StsResponse>>?
}
