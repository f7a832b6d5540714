/*
 * Plain message record. Each new instance gets a 32-character id (a 36-character random UUID minus
 * its four dashes) and a creation time in epoch milliseconds.
 */
package com.bralevex.library.netty.data

import androidx.annotation.Keep

import java.util.UUID

@Keep
class NettyMsgEntity {
    var id: String = UUID.randomUUID().toString().replace("-", "")
    var confirm: Boolean = false
    var type: Int = 0
    var body: String? = null
    var time: Long = System.currentTimeMillis()
    override fun toString(): String {
        // An unset body prints as the text 'null' inside quotes.
        return "MsgEntity(id='$id', confirm=$confirm, type=$type, body='$body', time=$time)"
    }
}
