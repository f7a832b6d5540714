package com.bralevex.library.share.api

/**
 * 分享结果回调
 */
class ShareCallback {

    private var successAction: (() -> Unit)? = null
    private var failAction: ((code: Int, message: String?) -> Unit)? = null

    fun success(action: () -> Unit) {
        successAction = action
    }

    fun fail(action: (code: Int, message: String?) -> Unit) {
        failAction = action
    }

    fun onSuccess() {
        successAction?.invoke()
    }

    fun onFail(code: Int, message: String?) {
        failAction?.invoke(code, message)
    }
}
