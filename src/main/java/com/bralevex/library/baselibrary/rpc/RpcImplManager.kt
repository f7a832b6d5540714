package com.bralevex.library.baselibrary.rpc

import com.torsavio.module.basecommon.LxApi

/**
 * 各模块Rpc请求服务的实现所用的接口，首页创建时初始化
 */
object RpcImplManager {

    lateinit var api: LxApi
        private set

    fun init(api: LxApi) {
        this.api = api
    }

    fun isInitialized(): Boolean = this::api.isInitialized
}
