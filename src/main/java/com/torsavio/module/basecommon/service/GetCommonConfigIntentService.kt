package com.torsavio.module.basecommon.service

import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.core.app.VenusJobIntentService
import com.dmap.api.AppConfigState
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.response.driver.AppConfigResponse
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError
import org.koin.android.ext.android.inject

class GetCommonConfigIntentService : VenusJobIntentService() {

    private val lxApi: LxApi by inject()

    companion object {
        private val jobId = javaClass.canonicalName.hashCode()

        fun enqueue() {
            val intent = Intent()
            JobIntentService.enqueueWork(
                BaseApplication.appContext,
                GetCommonConfigIntentService::class.java,
                jobId,
                intent
            )
        }

        fun saveAppConfig(response: AppConfigResponse?) {
            if (response == null) return
            AppConfigState.Companion.getInstance().setConfigLoaded(true)
            val commonConfigEntity = CommonCacheModel.getInstance().commonConfig
            response.agreement?.let {
                commonConfigEntity.userPactUrl = it
            }
            response.privacy?.let {
                commonConfigEntity.privacyPactUrl = it
            }
            response.helpCenter?.let {
                commonConfigEntity.helpCenterUrl = it
            }
            response.withdrawalRules?.let {
                commonConfigEntity.withdrawRulesUrl = it
            }
            response.register?.let {
                commonConfigEntity.registerUrl = it
            }
            response.invite?.let {
                commonConfigEntity.inviteUrl = it
            }
            response.experiencePhone?.let {
                commonConfigEntity.supportPhone = it
            }
            response.safePhone?.let {
                commonConfigEntity.safetyPhone = it
            }
            response.completeInfo?.let {
                commonConfigEntity.completeInfo = it
            }
            response.brandName?.let {
                commonConfigEntity.brandName = it
            }
            CommonCacheModel.getInstance().saveCommonConfig(commonConfigEntity)
        }
    }

    fun getApi() = lxApi

    override fun onHandleWork(intent: Intent) {
        fetchAppConfig()
    }

    private fun fetchAppConfig() {
        getApi().appConfig.exec(null,
            { response: AppConfigResponse? ->
                if (response != null) {
                    saveConfig(response)
                } else {
                    onPrepare()
                }
            },
            { _: VenusHttpError ->
                onPrepare()
            },
            { _: VenusApiException ->
                onPrepare()
            })
    }

    private fun saveConfig(response: AppConfigResponse) {
        saveAppConfig(response)
    }

    private fun onPrepare() {

    }
}
