/*
 * Holds the name under which a JavaScript bridge is exposed to points-mall H5 pages.
 */
package com.bralevex.library.activity.tianpeng.ui.config

/**
 *Describe: 积分商城配置
 *
 */
class PointsMallConfig {
    companion object{
        /**
         * js提供给H5调用的接口名称
         *
         */
        const val INTERFACE_NAME = "pointsMallBridge"

    }



}
