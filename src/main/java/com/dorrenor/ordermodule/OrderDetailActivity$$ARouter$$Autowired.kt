/*
 * Copies route-supplied values into an OrderDetailActivity: inject casts the target and stores the
 * "ORDER_NO_EXTRA" string extra in its orderNo, which stays null when that extra is absent.
 */
package com.dorrenor.ordermodule

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `OrderDetailActivity$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if inject is given any other target type.
        val substitute = target as OrderDetailActivity

        substitute.orderNo = substitute.intent.getStringExtra(
			"ORDER_NO_EXTRA")
    }
}
