package com.bralevex.library.login.model

import androidx.lifecycle.LifecycleOwner as u12cc
import androidx.lifecycle.ViewModel as u1ff9
import androidx.lifecycle.MutableLiveData as u728

import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.http.LxHttpUtil
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError

class RegisterViewModel(registerRepository: RegisterRepository) : u1ff9() {

    var errorResult: u728<String>
    var getDriverInfoResult: u728<UserEntity?> = u728()


    private var registerRepository: RegisterRepository

    init {
        errorResult = u728()
        this.registerRepository = registerRepository
    }

    fun getDriverInfo(lifecycleOwner: u12cc) {
        LxHttpUtil.exec(registerRepository.getDriverInfo(),
                lifecycleOwner, {
            it?.let {
                UserCacheModel.getInstance().saveUser(it, false)
            }

            getDriverInfoResult.setValue(it)
        }, { it: VenusHttpError? ->
            errorResult.setValue(it?.msg)
        }, { it: VenusApiException ->
            errorResult.setValue(it.msg)
        })

    }
}
