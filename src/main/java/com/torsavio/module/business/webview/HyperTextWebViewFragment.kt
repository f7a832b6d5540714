/*
 * Shows a single message's detail inside the shared WebView fragment, using a layout that adds a
 * title bar. create packs the URL, data, messageNo, title and colours into the arguments Bundle.
 * onCreateView builds a MessageDetailPresenter from lxApi before the base view is made.
 * getEventMsgDetail then asks that presenter to load the detail by messageNo. showMessageDetail
 * shows the title row, fills in the title and date, and loads the message's context into the page.
 */
package com.torsavio.module.business.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.torsavio.module.basecommon.extens.formatMonthDayTime
import com.torsavio.module.basecommon.response.driver.EventMessage
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.MessageDetailPresenter

class HyperTextWebViewFragment : WebViewFragment(){

    /**
     * This stays null until onCreateView runs. A getEventMsgDetail call made before then is
     * ignored through the safe call.
     */
    private var presenter: MessageDetailPresenter? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The presenter is set up before super.onCreateView, so it already exists while the base
        // view is being built.
        presenter = MessageDetailPresenter(lxApi)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getWebViewInflaterResource(): Int {
        return R.layout.webview_hyper_text_fragment
    }

    override fun isHyperTextFragment(): Boolean {
        return true
    }

    override fun getEventMsgDetail(messageNo: String) {
        presenter?.loadDetail(this, messageNo)
    }

    /**
     * requireView throws IllegalStateException if this runs when no view exists, such as after
     * onDestroyView.
     */
    fun showMessageDetail(eventMessage: EventMessage) {
        requireView().findViewById<LinearLayout>(R.id.ll_title)?.apply {
            visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.tv_message_title).text = eventMessage.title
        // A null sendTime sets the date text to null, which leaves the field empty.
        requireView().findViewById<TextView>(R.id.tv_date).text = eventMessage.sendTime?.let { formatMonthDayTime(it) }
        // The message's context goes in the second argument and the first is null, under the fixed
        // title.
        load(null, eventMessage.context, "消息详情")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



    companion object Factory {
        /**
         * 创建 [HyperTextWebViewFragment] 实例
         *
         * @param url WebView 要加载的 URL
         * @param data 附带的数据
         * @param messageNo 消息ID
         * @param title Toolbar 的标题
         * @param toolbarColor Toolbar 的颜色
         * @param navigationBarColor NavigationBar 的颜色
         * @param titleColor Toolbar 标题文字的颜色
         * @param menuColor Toolbar 里面菜单的颜色
         */
        fun create(
            url: String?,
            data: String?,
            messageNo: String?,
            title: String?,
            @ColorInt toolbarColor: Int,
            @ColorInt navigationBarColor: Int,
            @ColorInt titleColor: Int,
            @ColorInt menuColor: Int,
        ): HyperTextWebViewFragment {
            return HyperTextWebViewFragment().apply {
                // These key strings must match the ones used to read the arguments back. Colours
                // are stored as ints and the rest as nullable strings.
                arguments = Bundle().apply {
                    putString("url", url)
                    putString("data", data)
                    putString("messageNo", messageNo)
                    putString("title", title)
                    putInt("toolbarColor", toolbarColor)
                    putInt("navigationBarColor", navigationBarColor)
                    putInt("titleColor", titleColor)
                    putInt("menuColor", menuColor)
                }
            }
        }
    }
}
