/*
 * Counts new push and system messages separately: each setNewMessageType call raises one counter
 * by one, and hasNew reports whether either counter is above zero.
 */
package com.torsavio.module.basecommon.entity

import com.squareup.moshi.JsonClass

/**
 * @ClassName NewMessageEntity
 * @Description 新消息体
 **/ 
@JsonClass(generateAdapter = true)
class NewMessageEntity {
    var pushMessageCount: Int = 0
    var systemMessageCount: Int = 0
    //true 推送类消息 false 系统消息
    fun setNewMessageType(isPush: Boolean) {
        if (isPush) {
            pushMessageCount++
        } else {
            systemMessageCount++
        }
    }
    fun hasNew(): Boolean {
        return systemMessageCount > 0 || pushMessageCount > 0
    }
}
