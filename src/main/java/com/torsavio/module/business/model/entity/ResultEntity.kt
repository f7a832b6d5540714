package com.torsavio.module.business.model.entity

/**
 * 出车请求失败的结果：错误码和提示
 */
data class ResultEntity(var code: Int?, var msg: String?)
