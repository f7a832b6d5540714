/*
 * Copies the launch extras from the target activity's intent into its fields. Each long or boolean
 * key is read with the field's current value as the fallback, so a missing extra keeps the field's
 * declared default.
 */
package com.bralevex.library.appeal.detail.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `AppealDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if the target is not an AppealDetailActivity.
        val substitute = target as AppealDetailActivity
        substitute.mAppealId = substitute.intent.getLongExtra("PARAMS_ID", substitute.mAppealId)
        substitute.mPunishId = substitute.intent.getLongExtra("PUNISH_ID", substitute.mPunishId)
        substitute.mRefresh = substitute.intent.getBooleanExtra("REFRESH", substitute.mRefresh)
        // The parcelable is assigned directly, so mPunishDetail becomes null when POSITION_DATA is
        // absent.
        substitute.mPunishDetail = substitute.intent.getParcelableExtra("POSITION_DATA")
    }

}
