package com.bralevex.library

import com.bralevex.library.baselibrary.cache.UserCacheModel

/**
 * 默认鉴权规则：司机已登录
 */
open class DefaultRetryPolicy {

    open val failureMessage: String = "登录已失效，请重新登录"

    open fun check(): Boolean {
        return UserCacheModel.instance.isLogin
    }
}
