package com.bralevex.library.baselibrary.crash.report

import com.bralevex.library.baselibrary.log.ErrorCheckUtil

/**
 * 异常信息上报
 */
object ReportUtil {

    /**
     * 生成并上报一条异常消息
     * @param title 标题
     * @param list 内容，每项一行
     * @param description 内容的说明
     */
    fun reportGenerateMsg(title: String, list: List<String>, description: String = title) {
        val msg = CommonMsg.create(list, title, description)
        ErrorCheckUtil.check(ReportUtil::class.java.simpleName, msg.toReportString() ?: "")
    }
}
