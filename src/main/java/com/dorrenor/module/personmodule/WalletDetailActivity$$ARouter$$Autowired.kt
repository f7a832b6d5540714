/*
 * Fills a WalletDetailActivity's billId and isIncome from its launching intent's extras when
 * ARouter injects the activity.
 */
package com.dorrenor.module.personmodule

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `WalletDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute: WalletDetailActivity = target as WalletDetailActivity
        // The field's current value is the default, so a missing is_income extra keeps true; a
        // missing ID leaves billId null.
        substitute.isIncome =
            substitute.intent.getBooleanExtra("is_income", substitute.isIncome)
        substitute.billId = substitute.intent.getStringExtra("ID")
    }
}
