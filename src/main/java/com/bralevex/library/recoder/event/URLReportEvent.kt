package com.bralevex.library.recoder.event

/**
 * 录音文件已上传到 OSS，需要把地址上报给后台
 * @props orderId 订单号
 * @props url OSS 对象名
 * @props msg 提示内容
 * @props needTips 是否提示
 */
class URLReportEvent(val orderId: String, val url: String) {
    var msg: String? = null
    var needTips: Boolean = false
}
