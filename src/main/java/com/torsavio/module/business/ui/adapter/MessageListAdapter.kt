/*
 * Binds system messages to list rows, setting the title, the formatted date and the content, then
 * picking how the content responds to taps based on the message's app code. For the number-link
 * code, createSpan turns every run of 15 to 19 digits into a blue click span that passes the
 * digits to SystemMessageFragment.route, and the row's own listener is cleared. For other codes,
 * the link handling is reset, the content goes through MessageContentHelper.bindContent, and a tap
 * on the row routes with skipId. Appeal messages are then recolored, which replaces the content
 * set earlier.
 */
package com.torsavio.module.business.ui.adapter

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torsavio.module.basecommon.extens.formatDisplayTime
import com.torsavio.module.basecommon.response.driver.SystemMessage
import com.torsavio.module.business.R
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevex.library.MessageAppCodes
import com.bralevex.library.SystemMessageFragment
import com.bralevex.library.baselibrary.base.adapter.BaseAdapter
import com.bralevex.library.log.LogUtil
import com.bralevex.library.util.base.RegexUtil
import com.bralevex.library.util.span.SpanUtils

class MessageListAdapter : BaseAdapter<SystemMessage, BaseViewHolder>(R.layout.item_message_list) {
    override fun convert(helper: BaseViewHolder, data: SystemMessage) {
        helper.itemView.apply {
            findViewById<TextView>(R.id.tv_title)?.text = data.msgTitle
            // A null date leaves the text null, so a recycled row shows no stale date.
            findViewById<TextView>(R.id.tv_date).text = data.msgDate?.let { formatDisplayTime(it) }

            if (MessageAppCodes.numberLinkMessage().first == data.appCode) {
                data.msgContent?.let {
                    createSpan(findViewById(R.id.tv_content), it) { url, context ->
                        SystemMessageFragment.route(data.appCode, url)
                    }
                }
                // Rows are recycled, so the click listener left by an earlier non-link bind must
                // be removed.
                setOnClickListener(null)
            } else {
                // This undoes the LinkMovementMethod that createSpan may have left on a recycled
                // view.
                findViewById<TextView>(R.id.tv_content)?.movementMethod = null
                findViewById<TextView>(R.id.tv_content)?.text = data.msgContent
                MessageContentHelper.bindContent(findViewById<TextView>(R.id.tv_content), data.msgContent)
                setOnClickListener {
                    SystemMessageFragment.route(data.appCode, data.skipId)
                }
            }

            // This runs after both branches, so for this code the colored text below replaces
            // whatever content was set above.
            if (MessageAppCodes.appealMessage().first == data.appCode) {
                try {
                    val prefix = "前往申诉>>"
                    // If the prefix is missing, index is -1 and setSpan throws. If the content is
                    // null, !! throws. Both cases land in the catch, which shows the plain
                    // content.
                    val index = data.msgContent!!.indexOf(prefix)
                    val textColor = Color.parseColor("#FF0F79FF")
                    val span =
                        SpannableStringBuilder(data.msgContent).apply {
                            val colorSpan = ForegroundColorSpan(textColor)
                            // The color covers index to index+6, the prefix's six characters.
                            setSpan(colorSpan, index, index + prefix.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                        }
                    findViewById<TextView>(R.id.tv_content)?.text = span
                } catch (e: Exception) {
                    findViewById<TextView>(R.id.tv_content)?.text = data.msgContent
                }
            }
        }
    }

    companion object {
        /**
         * Builds the content piece by piece with SpanUtils. Plain gaps are added as they are, and
         * each digit run becomes a click span. The listener receives the digits and the view's
         * context.
         */
        fun createSpan(textView: TextView, content: String, listener: (url: String, context: Context) -> Unit) {
            try {
                textView.movementMethod = LinkMovementMethod.getInstance() // 使文本中的链接能够响应手势事件
                textView.highlightColor = ContextCompat.getColor(textView.context, R.color.transparent) // 设置超链接点击时的背景颜色为transparent
                val spanUtils = SpanUtils(textView.context)
                // The match is greedy: a run of 34 digits yields a 19-digit match and then a
                // 15-digit one, while a run of 14 digits yields nothing.
                val strs = RegexUtil.getMatches("\\d{15,19}", content)
                if (strs != null && strs.isNotEmpty()) {
                    var preIndex = 0
                    for (str in strs) {
                        // Searching from preIndex keeps a repeated number mapped to its next
                        // occurrence rather than its first.
                        val k = content.indexOf(str, preIndex) // 从上次结束处开始查找该匹配串的位置
                        spanUtils.append(content.substring(preIndex, k)) // 先将前一个正则结束至此正则开始的串加入
                        preIndex = k + str.length // 更新下一个添加内容的起始位置
                        val bankCardNo = content.substring(k, preIndex) // 获得银行卡号
                        val bankCardNos = RegexUtil.getMatches("\\d{15,19}", bankCardNo) // 获取每一个单独的银行卡号

                        if (!bankCardNos.isNullOrEmpty()) {
                            for (i in 0 until bankCardNos.size) {
                                spanUtils.append(bankCardNos[i])
                                    .setClickSpan(object : URLSpan(bankCardNos[i]) {
                                        override fun onClick(widget: View) {
                                            // url is the span's URL, that is, the matched digits.
                                            listener(url, widget.context)
                                        }

                                        override fun updateDrawState(ds: TextPaint) {
                                            // Skipping the super call means the default link
                                            // underline and link color are never applied, so only
                                            // this blue is drawn.
                                            ds.color = ContextCompat.getColor(textView.context, R.color.blue4)
                                        }

                                    })
                                if (i < bankCardNos.size - 1) {
                                    spanUtils.append(",")
                                }
                            }
                        }
                    }
                    // Adds the text after the last match, or an empty tail if the content ends on
                    // digits.
                    spanUtils.append(content.substring(preIndex))
                    textView.text = spanUtils.create()
                } else textView.text = content
            } catch (e: Exception) {
                // On any failure, the row falls back to the unstyled content.
                LogUtil.e(e)
                textView.text = content
            }

        }
    }
}
