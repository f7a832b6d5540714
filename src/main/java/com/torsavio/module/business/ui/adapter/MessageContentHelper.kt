package com.torsavio.module.business.ui.adapter

import android.text.Html
import android.widget.TextView

/**
 * 消息内容展示：带 html 标签的内容按富文本显示，其余按原文显示
 */
object MessageContentHelper {

    private val HTML_TAG = Regex("<[a-zA-Z/][^>]*>")

    fun bindContent(textView: TextView?, content: String?) {
        textView ?: return
        if (content != null && HTML_TAG.containsMatchIn(content)) {
            textView.text = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
        } else {
            textView.text = content
        }
    }
}
