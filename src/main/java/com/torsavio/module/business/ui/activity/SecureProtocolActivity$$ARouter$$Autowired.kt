package com.torsavio.module.business.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SecureProtocolActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as SecureProtocolActivity
        substitute.protocolResponse = substitute.intent.getParcelableExtra("EXTRA_SECURE_PROTOCOL")
    }
}
