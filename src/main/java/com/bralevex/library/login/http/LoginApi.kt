package com.bralevex.library.login.http

import com.bralevex.library.baselibrary.entity.AppConfigResponse
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.http.HttpResult
import com.bralevex.library.login.entity.LoginDTO
import retrofit2.http.POST as u3add
import retrofit2.http.GET as u400b
import retrofit2.http.Body as u5d6

import io.reactivex.Observable as u25f

import okhttp3.RequestBody as u698

interface LoginApi {

    @u3add("app-bff/v1/login/verify_code")
    fun verifyCode(@u5d6 body: u698): u25f<HttpResult<Any>>

    @u3add("app-bff/v1/login/byCode")
    fun login(@u5d6 body: u698): u25f<HttpResult<LoginDTO>>



    @u400b("app-bff/v1/drivers/info")
    fun getDriverInfo(): u25f<HttpResult<UserEntity>>

    @u400b("app-bff/v1/checkUpdatePhone")
    fun checkUpdatePhone(): u25f<HttpResult<Int>>

    @u3add("app-bff/v1/updatePhone")
    fun updateMobile(@u5d6 body: u698): u25f<HttpResult<Any>>

    @u400b("app-bff/v1/config")
    fun getAppConfig(): u25f<HttpResult<AppConfigResponse>>

}
