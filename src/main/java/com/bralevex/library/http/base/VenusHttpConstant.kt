package com.bralevex.library.http.base

/**
 * description: 网络库的全局配置
 */
object VenusHttpConstant {

    /**
     * 是否为调试环境，调试环境下接口错误会弹出提示
     */
    var debug = false

    /**
     * 调试环境下的错误提示
     */
    var venusHttpToast: VenusHttpToast? = null

    fun interface VenusHttpToast {
        fun show(msg: String)
    }
}
