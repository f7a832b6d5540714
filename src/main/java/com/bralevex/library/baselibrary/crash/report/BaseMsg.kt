package com.bralevex.library.baselibrary.crash.report

/**
 * 上报消息的基类：标题 + 内容
 */
abstract class BaseMsg<T>(private val content: T?) : IReport {

    abstract fun titleContent(): String

    abstract fun createBody(t: T?): String

    override fun toReportString(): String? {
        return titleContent() + "\r\n" + createBody(content)
    }
}
