/*
 * Fills a WalletDetailActivity's isIncome and billId from its launching intent's "is_income" and
 * "ID" extras. It keeps the current isIncome when that extra is absent.
 */
package com.dorrenor.demo.personmodule

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.dmap.api.Router

open class `WalletDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = Router.getInstance().navigation(SerializationService::class.java)
        val target: WalletDetailActivity = `object` as WalletDetailActivity
        target.isIncome = target.intent.getBooleanExtra("is_income", target.isIncome)
        // billId becomes null when the "ID" extra is missing.
        target.billId = target.intent.getStringExtra("ID")
    }
}
