/*
 * Injects ReportEditActivity's order from the launching intent: it casts the target and copies the
 * EXTRA_ORDER_DATA parcelable into orderData, which is left null if the extra is absent. It also
 * looks up ARouter's SerializationService and stores it in a field.
 */
package com.bralevex.library.order.report

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.order.report.entity.ReportListItemBean

class `ReportEditActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if inject gets anything other than a ReportEditActivity.
        val substitute = target as ReportEditActivity
        substitute.orderData = substitute.intent.getParcelableExtra<ReportListItemBean>("EXTRA_ORDER_DATA")
    }
}
