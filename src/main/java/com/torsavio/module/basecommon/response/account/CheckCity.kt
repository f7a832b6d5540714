package com.torsavio.module.basecommon.response.account

/**
 * 城市是否开通（app-bff/v1/checkCity），结果只看请求是否成功
 */
class CheckCity
