/*
 * Fills CovidReportDetail.reportId from the "EXTRA_DATA" string extra of the activity's own intent
 * when ARouter injects that activity.
 */
package com.bralevex.library.covid

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CovidReportDetail$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if inject is given any object other than a
        // CovidReportDetail.
        val substitute = target as com.bralevex.library.covid.CovidReportDetail

        // getStringExtra returns null when the extra is absent, so reportId can end up null.
        substitute.reportId = substitute.intent.getStringExtra("EXTRA_DATA")
    }
}
