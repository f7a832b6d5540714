/*
 * Holds a single optional result handler, set by onResult, that receives a success flag and an
 * optional Throwable.
 */
package com.bralevex.library.netty.callback

import androidx.annotation.Keep

@Keep
class NettyMsgSendCallback {
    var mResultAction: ((success: Boolean, error: Throwable?) -> Unit)? = null
    fun onResult(action: ((success: Boolean, error: Throwable?) -> Unit)) {
        mResultAction = action
    }
}
