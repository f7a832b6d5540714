/*
 * Base class for list messages shown by a multi-type adapter, where the item type is simply the
 * type field (TYPE_PUSH by default).
 */
package com.torsavio.module.basecommon.response.driver

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.squareup.moshi.Json

abstract class CommonMessage(
    var createdAt: Long? = null,
    var sortTime: Long? = null,
    @Json(name = "homeFlag") var homeFlag: Int? = null,
    var type: Int = TYPE_PUSH
) : MultiItemEntity {
    companion object {
        const val TYPE_TCP = 0 //类型 tcp
        const val TYPE_PUSH = 1 //类型 推送
    }
    override fun getItemType(): Int {
        return type
    }

    /**
     * Returns true only when homeFlag is exactly 0, so a null homeFlag gives false.
     */
    fun homeFlag(): Boolean {
        return this?.homeFlag == 0
    }
}
