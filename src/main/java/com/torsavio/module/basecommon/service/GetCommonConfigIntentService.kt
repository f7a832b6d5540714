/*
 * Fetches the app configuration in background work and merges it into the shared common-config
 * cache. enqueue schedules the work; onHandleWork calls fetchAppConfig, and a non-null response
 * passes through saveConfig to saveAppConfig. saveAppConfig sits on the companion, so other code
 * can merge a response it already holds without a network call.
 */
package com.torsavio.module.basecommon.service

import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.core.app.VenusJobIntentService
import com.torsavio.module.basecommon.LxApi
import com.bralevex.library.LxRepository
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.entity.AppConfigResponse
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError
import org.koin.android.ext.android.inject

class GetCommonConfigIntentService : VenusJobIntentService() {

    private val lxApi: LxApi by inject()

    companion object {
        // Hash of the companion class's canonical name, so every enqueue uses the same job id for
        // this service.
        private val jobId = javaClass.canonicalName.hashCode()

        fun enqueue() {
            // The intent carries no extras, because onHandleWork ignores it and only starts the
            // fetch.
            val intent = Intent()
            JobIntentService.enqueueWork(
                BaseApplication.appContext,
                GetCommonConfigIntentService::class.java,
                jobId,
                intent
            )
        }

        // A null response returns before the loaded flag is set. Otherwise the cached entity is
        // updated field by field, and any field the response leaves null keeps its cached value.
        // For example, a response with only privacy set changes privacy and nothing else before
        // the whole entity is saved back.
        fun saveAppConfig(response: AppConfigResponse?) {
            if (response == null) return
            LxRepository.instance.setConfigLoaded(true)
            val commonConfigEntity = CommonCacheModel.instance.commonConfig
            response.agreement?.let {
                commonConfigEntity.agreement = it
            }
            response.privacy?.let {
                commonConfigEntity.privacy = it
            }
            response.helpCenter?.let {
                commonConfigEntity.helpCenter = it
            }
            response.withdrawalRules?.let {
                commonConfigEntity.withdrawalRules = it
            }
            response.register?.let {
                commonConfigEntity.register = it
            }
            response.invite?.let {
                commonConfigEntity.invite = it
            }
            response.experiencePhone?.let {
                commonConfigEntity.experiencePhone = it
            }
            response.safePhone?.let {
                commonConfigEntity.safePhone = it
            }
            response.completeInfo?.let {
                commonConfigEntity.completeInfo = it
            }
            response.brandName?.let {
                commonConfigEntity.brandName = it
            }
            CommonCacheModel.instance.saveCommonConfig(commonConfigEntity)
        }
    }

    fun getApi() = lxApi

    override fun onHandleWork(intent: Intent) {
        fetchAppConfig()
    }

    private fun fetchAppConfig() {
        // A null success body and both error callbacks all lead to onPrepare, so only a non-null
        // body reaches the cache.
        getApi().getAppConfig().exec(null,
            { response: AppConfigResponse? ->
                if (response != null) {
                    saveConfig(response)
                } else {
                    onPrepare()
                }
            },
            { _: VenusHttpError? ->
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
