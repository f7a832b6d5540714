/*
 * Copies the extras of the intent that started an AppealEditDetailActivity into its fields
 * whenever ARouter's inject is called with that activity, reading PARAMS_ID, TYPE and
 * POSITION_DATA.
 */
package com.bralevex.library.appeal.edit.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `AppealEditDetailActivity$$ARouter$$Autowired`: ISyringe {
  private var serializationService: com.alibaba.android.arouter.facade.service.SerializationService? =
      null

  override fun inject(target: Any?) {
    serializationService =
        ARouter.getInstance().navigation(com.alibaba.android.arouter.facade.service.SerializationService::class.java)
    // The target must be an AppealEditDetailActivity; any other object, or null, makes this cast
    // throw.
    val substitute = target as com.bralevex.library.appeal.edit.ui.AppealEditDetailActivity
    // The field's current value is the default, so a missing extra leaves it unchanged.
    substitute.mPunishId = substitute.intent.getLongExtra("PARAMS_ID", substitute.mPunishId)

    substitute.type = substitute.intent.getIntExtra("TYPE", substitute.type)

    // Unlike the two above, this has no fallback, so a missing extra sets mPunishDetail to null.
    substitute.mPunishDetail = substitute.intent.getParcelableExtra("POSITION_DATA")
  }
}
