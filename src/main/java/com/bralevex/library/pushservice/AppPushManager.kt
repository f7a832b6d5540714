package com.bralevex.library.pushservice

import android.content.Context
import com.igexin.sdk.PushManager

/**
 * 个推推送：登录后初始化，登录失效时关闭
 */
object AppPushManager {

    fun initializeGeTuiPush(context: Context) {
        PushManager.getInstance().initialize(context.applicationContext)
        // 登录失效时关闭过推送，重新登录后恢复
        PushManager.getInstance().turnOnPush(context.applicationContext)
    }

    fun turnOffPush(context: Context) {
        PushManager.getInstance().turnOffPush(context.applicationContext)
    }
}
