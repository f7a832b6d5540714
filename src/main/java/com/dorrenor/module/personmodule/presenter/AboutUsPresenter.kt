/*
 * Requests the driver protocol and opens its URL in a web view; either failure callback shows its
 * message as a toast.
 */
package com.dorrenor.module.personmodule.presenter

import com.torsavio.module.basecommon.LxApi
import com.dorrenor.module.personmodule.AboutUsActivity
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.baselibrary.utils.JumpUtil

class AboutUsPresenter(private val ctx: AboutUsActivity, private val api: LxApi) {

    fun loadDriverProtocol() {
        exec(api.getDriverProtocol(), ctx, true, {
            it?.run {
                // A null response or a missing 101 entry leaves url null, so nothing opens.
                val url = this[101]?.protocolUrl
                if (!url.isNullOrEmpty()) {
                    JumpUtil.gotoWebview(url)
                }
            }
        }, {
            ToastUtil.show(it.msg)
        }, {
            ToastUtil.show(it.msg)
        })
    }

}
