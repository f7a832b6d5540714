/*
 * Asks the API for the app configuration, tied to a lifecycle owner, and saves the result for
 * app-wide use through the config service.
 */
package com.torsavio.module.business.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.service.GetCommonConfigIntentService
import com.bralevex.library.baselibrary.http.exec

class SplashModel(var lxApi: LxApi) : ViewModel() {
    fun loadAppConfig(lifecycleOwner: LifecycleOwner){
        // Only the first callback does work, saving the received config; the other two are left
        // empty.
        lxApi.getAppConfig().exec(lifecycleOwner,{
            //保存应用级别配置信息
            GetCommonConfigIntentService.saveAppConfig(it)
        },{
        },{
        })
    }
}
