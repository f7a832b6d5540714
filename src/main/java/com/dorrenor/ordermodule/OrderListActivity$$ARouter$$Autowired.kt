/*
 * Copies the launch intent's extras into OrderListActivity's annotated fields when ARouter injects
 * that activity. The boolean, int and long extras fall back to each field's current value, so a
 * missing extra leaves the declared default in place. The string extras have no fallback and set
 * the field to null when absent.
 */
package com.dorrenor.ordermodule

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `OrderListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if inject is handed any other object.
        val substitute = `object` as OrderListActivity
        substitute.fromActivity = substitute.intent.getBooleanExtra(
            "FROM_ACTIVITY",
            substitute.fromActivity
        )
        substitute.title = substitute.intent.getStringExtra("r_title")
        substitute.pageFromType = substitute.intent.getIntExtra(
            "r_page_from_type",
            substitute.pageFromType
        )
        substitute.activityId = substitute.intent.getStringExtra("ACTIVITY_ID")
        substitute.startDate = substitute.intent.getLongExtra("START_DATE", substitute.startDate!!)
    }

}
