package com.torsavio.module.basecommon.service

import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.core.app.VenusJobIntentService
import com.torsavio.module.basecommon.LxApi
import com.bralevex.library.LocationRepository
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError
import org.koin.android.ext.android.inject

/**
 * 重新获取司机信息并保存（TCP 鉴权失败后刷新本地用户）
 */
class GetUserInfoIntentService : VenusJobIntentService() {

    private val lxApi: LxApi by inject()

    companion object {
        private val jobId = GetUserInfoIntentService::class.java.name.hashCode()

        fun start() {
            JobIntentService.enqueueWork(
                BaseApplication.appContext,
                GetUserInfoIntentService::class.java,
                jobId,
                Intent()
            )
        }
    }

    override fun onHandleWork(intent: Intent) {
        lxApi.getDriverInfo().exec(null,
            { user: UserEntity? ->
                user?.let {
                    // 保留本地 token
                    LocationRepository.getInstance().saveUserInfo(it, false)
                }
            },
            { _: VenusHttpError? ->
            },
            { _: VenusApiException ->
            })
    }
}
