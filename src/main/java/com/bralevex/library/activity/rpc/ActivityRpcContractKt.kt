/*
 * Lazily builds one shared ActivityRpcContract proxy through ProxyManager on first access.
 */
package com.bralevex.library.activity.rpc

/**
 * 活动相关Rpc请求服务方法
 */
internal val mActivityRpcContract : ActivityRpcContract by lazy {
    ProxyManager.getProxy(ActivityRpcContract::class.java)
}
