package com.bralevex.library.recoder.http

import com.bralevex.library.baselibrary.http.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface ReportApi {

    //上报订单录音地址 {tape}
    @POST("app-bff-common/v1/driver-event/order/{orderNo}/tape")
    fun reportUrl(@Path("orderNo") orderNo: String, @Body body: RequestBody): Observable<HttpResult<Any>>
}
