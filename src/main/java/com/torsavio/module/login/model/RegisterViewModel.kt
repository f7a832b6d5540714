/*
 * Runs the repository's registration request under the given lifecycle owner. It reports the
 * result through two LiveData fields: the user on success, and the error message from either
 * failure callback.
 */
package com.torsavio.module.login.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dmap.api.UserCache
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.http.LxHttpUtil

class RegisterViewModel(private val registerRepository: RegisterRepository) : ViewModel() {

    var userLiveData: MutableLiveData<UserEntity?> = MutableLiveData()
    var messageLiveData: MutableLiveData<String?> = MutableLiveData()

    fun register(lifecycleOwner: LifecycleOwner) {
        // The user is cached only when it is non-null, but userLiveData is posted either way, so
        // observers can receive null.
        LxHttpUtil.exec(registerRepository.getRegisterRequest(), lifecycleOwner, onSuccess = {
            it?.let {
                UserCache.getInstance().saveUser(it, false)
            }
            userLiveData.postValue(it)
        },onError = {
            messageLiveData.postValue(it.msg)
        },onMsgError = {
            messageLiveData.postValue(it.msg)
        })
    }
}
