package com.dorrenor.module.personmodule

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.bralevex.library.RouterHelper

/**
 * Copies the route extras into the fields of [WithdrawDetailActivity].
 */
class WithdrawDetailActivityARouterAutowired : ISyringe {
   private var serializationService: SerializationService? = null

   override fun inject(target: Any?) {
       serializationService = RouterHelper.getInstance().getService(
           SerializationService::class.java)
       val substitute = target as WithdrawDetailActivity
       substitute.showButton = substitute.intent.getBooleanExtra("show_button",
           substitute.showButton)
       substitute.withdrawNo = substitute.intent.getStringExtra("withdrawNo")

   }
}
