package com.bralevex.library

/**
 * 司机取消订单的原因
 *
 * @property reason 原因
 * @property type 0 固定原因，1 其他（需司机填写）
 * @property selected 是否选中
 */
data class CancelReason(
    var reason: String? = null,
    var type: Int = 0,
    var selected: Boolean? = false
)
