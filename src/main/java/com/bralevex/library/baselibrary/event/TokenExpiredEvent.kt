/*
 * Signals token expiry, with whether to prompt and optional prompt text.
 */
package com.bralevex.library.baselibrary.event

data class TokenExpiredEvent(
        /**
         * 是否需要提示
         */
        var needTips: Boolean = true,
        /**
         *  提示信息
         */
        var msg: String? = null,
)
