package com.torsavio.module.basecommon.request

import com.squareup.moshi.Json

/**
 * 绑定 alipay 账户
 */
data class BindAliPayAccountRequest(
    /**
     * alipay 登录 Id，支付宝账号
     */
    @Json(name = "alipayLoginId")
    var alipayLoginId: String? = null,
    /**
     * 验证码
     */
    @Json(name = "verifyCode")
    var verifyCode: String? = null
) {

}
