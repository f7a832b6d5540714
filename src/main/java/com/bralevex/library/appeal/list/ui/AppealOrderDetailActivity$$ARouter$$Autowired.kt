/*
 * Copies the "PARAMS_ID" string extra from the launching intent into
 * AppealOrderDetailActivity.skipId when ARouter injects into that activity.
 */
package com.bralevex.library.appeal.list.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `AppealOrderDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // The cast throws ClassCastException if inject is handed any other kind of object.
        val substitute = target as AppealOrderDetailActivity
        substitute.skipId =
            substitute.intent.getStringExtra("PARAMS_ID")
    }

}
