package com.torsavio.module.business.presenters

import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.response.driver.EventMessage
import com.torsavio.module.business.webview.HyperTextWebViewFragment
import com.dorrenor.widget.toast.ToastNotifier
import com.bralevex.library.baselibrary.http.exec

/**
 * 通知消息详情（超文本）
 */
class MessageDetailPresenter(private val api: LxApi) {

    fun loadDetail(view: HyperTextWebViewFragment, messageNo: String) {
        api.getEventMessageDetail(messageNo).exec(
            view,
            { data: EventMessage? ->
                data?.let { view.showMessageDetail(it) }
            },
            { error -> ToastNotifier.show(error?.msg, 3) },
            { error -> ToastNotifier.show(error.msg, 3) }
        )
    }
}
