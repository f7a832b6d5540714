/*
 * Copies routing extras from a WebViewActivity's launching intent into its url, title and
 * pageFromType fields; WebViewActivity.onCreate triggers this through ARouter inject before
 * reading those fields.
 */
package com.torsavio.module.business.webview

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WebViewActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        // Any other object type fails this cast with ClassCastException.
        val activity = `object` as WebViewActivity
        activity.pageFromType =
            activity.intent.getIntExtra("r_page_from_type", activity.pageFromType)
        activity.url = activity.intent.getStringExtra("r_url")
        activity.title = activity.intent.getStringExtra("r_title")
    }
}
