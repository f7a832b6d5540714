/*
 * Holds a LoginApi and forwards its driver-info request unchanged, so the view model depends on
 * this class rather than on the Retrofit interface.
 */
package com.bralevex.library.login.model

import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.http.HttpResult
import com.bralevex.library.login.http.LoginApi

import io.reactivex.Observable

class RegisterRepository(api:LoginApi) {

    private var api: LoginApi

    init {
        this.api = api
    }



    fun getDriverInfo(): Observable<HttpResult<UserEntity>> {
        return api.getDriverInfo()
    }
}
