package com.bralevex.library.login.provider

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import com.torsavio.module.basecommon.tasks.AppInitializer

/**
 * 登录模块对外的服务：进入验证码登录页时初始化第三方SDK
 */
@Route(path = "/login_/provider")
class LoginProvider : IProvider {

    private var context: Context? = null

    override fun init(context: Context?) {
        this.context = context
    }

    /**
     * 初始化第三方SDK（未登录时只做预初始化）
     */
    fun initSDK() {
        context?.let { AppInitializer.initSdk(it, false) }
    }
}
