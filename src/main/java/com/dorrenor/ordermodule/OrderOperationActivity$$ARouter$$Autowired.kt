/*
 * Sets OrderOperationActivity.orderNo from the ORDER_NO_EXTRA string extra when ARouter injects
 * that activity. orderNo becomes null when the extra is absent.
 */
package com.dorrenor.ordermodule

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `OrderOperationActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // Handing inject any other object makes this cast throw.
        val substitute = `object` as OrderOperationActivity
        substitute.orderNo = substitute.intent.getStringExtra("ORDER_NO_EXTRA")
    }
}
