/*
 * Sets CovidReportEdit's again and reportType from the intent extras "EXTRA_AGAIN" and
 * "EXTRA_REPORT_TYPE" when ARouter injects that activity.
 */
package com.bralevex.library.covid

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CovidReportEdit$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CovidReportEdit

        // If an extra is missing, the field keeps its current value, because that value serves as
        // the default or null fallback.
        substitute.again = substitute.intent.getBooleanExtra("EXTRA_AGAIN", substitute.again)
        substitute.reportType = substitute.intent.getStringExtra("EXTRA_REPORT_TYPE") ?: substitute.reportType
    }
}
