/*
 * Declares the Retrofit endpoints for login, driver profile, phone change and app config. Each
 * returns an RxJava Observable wrapping an HttpResult, and the relative paths resolve against the
 * base URL of the Retrofit instance that builds the implementation.
 */
package com.bralevex.library.login.http

import com.bralevex.library.baselibrary.entity.AppConfigResponse
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.http.HttpResult
import com.bralevex.library.login.entity.LoginDTO
import retrofit2.http.POST
import retrofit2.http.GET
import retrofit2.http.Body

import io.reactivex.Observable

import okhttp3.RequestBody

interface LoginApi {

    /**
     * POST bodies arrive as a prebuilt RequestBody, so the caller chooses the content type and
     * encoding, and no converter serializes an object here.
     */
    @POST("app-bff/v1/login/verify_code")
    fun verifyCode(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("app-bff/v1/login/byCode")
    fun login(@Body body: RequestBody): Observable<HttpResult<LoginDTO>>



    @GET("app-bff/v1/drivers/info")
    fun getDriverInfo(): Observable<HttpResult<UserEntity>>

    @GET("app-bff/v1/checkUpdatePhone")
    fun checkUpdatePhone(): Observable<HttpResult<Int>>

    @POST("app-bff/v1/updatePhone")
    fun updateMobile(@Body body: RequestBody): Observable<HttpResult<Any>>

    @GET("app-bff/v1/config")
    fun getAppConfig(): Observable<HttpResult<AppConfigResponse>>

}
