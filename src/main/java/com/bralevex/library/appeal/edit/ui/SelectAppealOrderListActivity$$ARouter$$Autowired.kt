/*
 * Fills the two list fields of SelectAppealOrderListActivity from its intent extras when ARouter's
 * inject is called, which that activity does at the start of onCreate.
 */
package com.bralevex.library.appeal.edit.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SelectAppealOrderListActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? =
      null

  override fun inject(target: Any?) {
    serializationService =
        ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as SelectAppealOrderListActivity
    // Both extras must be present and hold ArrayList<String>; the cast has no fallback to the
    // field's initial empty list.
    substitute.mWithdrawnMemo = substitute.intent.getSerializableExtra("ORDER_WITHDRAWN_MEMO") as ArrayList<String>

    substitute.mOrderList = substitute.intent.getSerializableExtra("PARAMS_ORDER_LIST") as ArrayList<String>

  }
}
