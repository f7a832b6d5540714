/*
 * Holds optional event handlers for a connection. Each registration method stores its lambda in
 * the matching field, and a later call replaces the earlier one. Every field starts null, so code
 * that fires an event must null-check the field first.
 */
package com.bralevex.library.netty.callback

import androidx.annotation.Keep

import com.bralevex.library.netty.data.NettyMsgEntity

@Keep
class NettyCallback {
    var mBindSuccessAction: (() -> Unit)? = null
    var mCloseAction: (() -> Unit)? = null
    var mBindFailAction: ((error: String) -> Unit)? = null
    var mAuthErrorAction: (() -> Unit)? = null
    var mMessageReceivedAction: ((entity: NettyMsgEntity) -> Unit)? = null
    /**
     * Takes the topic and message text as plain strings, unlike the entity-based handler above.
     */
    var mMqttMessageReceivedAction: ((topic: String, message: String) -> Unit)? = null
    fun bindSuccess(action: () -> Unit) {
        mBindSuccessAction = action
    }

    fun close(action: (() -> Unit)) {
        mCloseAction = action
    }

    fun bindFail(action: ((error: String) -> Unit)) {
        mBindFailAction = action
    }

    fun authError(action: (() -> Unit)) {
        mAuthErrorAction = action
    }

    fun messageReceived(action: ((entity: NettyMsgEntity) -> Unit)) {
        mMessageReceivedAction = action
    }

    fun mqttMessageReceived(action: ((topic: String, message: String) -> Unit)) {
        mMqttMessageReceivedAction = action
    }
}
