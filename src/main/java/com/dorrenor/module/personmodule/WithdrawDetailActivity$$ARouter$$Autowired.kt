/*
 * Fills the two route-annotated fields of a WithdrawDetailActivity from its launching Intent; the
 * activity asks ARouter for this in onCreate.
 */
package com.dorrenor.module.personmodule

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Copies the route extras into the fields of [WithdrawDetailActivity].
 */
class `WithdrawDetailActivity$$ARouter$$Autowired` : ISyringe {
   private var serializationService: SerializationService? = null

   override fun inject(target: Any?) {
       serializationService = ARouter.getInstance().navigation(
           SerializationService::class.java)
       // A target of any other type makes this cast throw ClassCastException.
       val substitute = target as WithdrawDetailActivity
       // A missing show_button extra keeps the field's current value, false by default; a missing
       // withdrawNo leaves the field null.
       substitute.showButton = substitute.intent.getBooleanExtra("show_button",
           substitute.showButton)
       substitute.withdrawNo = substitute.intent.getStringExtra("withdrawNo")

   }
}
