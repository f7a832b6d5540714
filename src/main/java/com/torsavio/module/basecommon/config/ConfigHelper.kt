/*
 * Loads the remote app configuration and applies it: it marks the config as loaded in
 * LxRepository, sets the brand number when one is present and caches the response locally. A
 * second helper requests OSS STS credentials only while no OSS bucket name is configured.
 */
package com.torsavio.module.basecommon.config

import com.torsavio.module.basecommon.LxApi
import com.bralevex.library.LxRepository
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.bralevex.library.baselibrary.config.ParamConfig
import com.bralevex.library.baselibrary.entity.AppConfigResponse
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.baselibrary.oss.OssFactory

object ConfigHelper{

    /**
     * A null response changes nothing and leaves the loaded flag as it was, so a later loadConfig
     * call requests again.
     */
    private fun updateAppConfig(data: AppConfigResponse?) {
        data?.let {
            LxRepository.instance.setConfigLoaded(true)
            it.brandNo?.let { brandNo -> ParamConfig.initBrandNo(brandNo) }
            // 保存到本地
            CommonCacheModel.instance.saveCommonConfig(data)
        }
    }

    /**
     * Requests only when enforce is true or nothing has been loaded yet; the callback runs right
     * after updateAppConfig.
     */
    fun loadConfig(lxApi: LxApi, enforce: Boolean = false, loadedCallback: (() -> Unit)?=null) {
        if (enforce || !LxRepository.instance.isConfigLoaded()) {
            lxApi.getAppConfig().exec(null, {
                updateAppConfig(it)
                loadedCallback?.run {
                    invoke()
                }
            },{

            },{

            })
        }
    }

    fun updateSts(call: (() -> Unit)? = {}) {
        if (EnvConfigManager.ossBucketName.isEmpty()) {
            OssFactory.updateSts({ _ ->
                call?.invoke()
            }, {

            }, {

            })
        }
    }
}
