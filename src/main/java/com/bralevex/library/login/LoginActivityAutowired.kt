/*
 * Injects LoginActivity's route extras by reading "mobile" and "IS_UPDATE_MOBILE" from the
 * launching intent into its fields.
 */
package com.bralevex.library.login

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LoginActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as LoginActivity

        // Field
        substitute.mMobile = substitute.intent.getStringExtra("mobile")
        // The field's current value, false by default, is the fallback when the extra is missing.
        substitute.mIsUpdateMobile = substitute.intent.getBooleanExtra("IS_UPDATE_MOBILE", substitute.mIsUpdateMobile!!)
    }
}
