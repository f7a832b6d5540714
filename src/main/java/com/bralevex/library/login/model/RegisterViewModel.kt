/*
 * Fetches the driver profile through RegisterRepository and exposes the outcome as LiveData. A
 * received user is cached and posted to getDriverInfoResult, while a failure posts its message to
 * errorResult.
 */
package com.bralevex.library.login.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.http.LxHttpUtil
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError

class RegisterViewModel(registerRepository: RegisterRepository) : ViewModel() {

    var errorResult: MutableLiveData<String>
    var getDriverInfoResult: MutableLiveData<UserEntity?> = MutableLiveData()


    private var registerRepository: RegisterRepository

    init {
        errorResult = MutableLiveData()
        this.registerRepository = registerRepository
    }

    fun getDriverInfo(lifecycleOwner: LifecycleOwner) {
        // The callbacks passed to exec cover success, a VenusHttpError and a VenusApiException.
        // Both error callbacks write their message to errorResult.
        LxHttpUtil.exec(registerRepository.getDriverInfo(),
                lifecycleOwner, {
            // A null user skips caching but is still posted below, so observers of
            // getDriverInfoResult must handle null.
            it?.let {
                UserCacheModel.getInstance().saveUser(it, false)
            }

            // LiveData.setValue must run on the main thread.
            getDriverInfoResult.setValue(it)
        }, { it: VenusHttpError? ->
            errorResult.setValue(it?.msg)
        }, { it: VenusApiException ->
            errorResult.setValue(it.msg)
        })

    }
}
