/*
 * Serves as the menu callback: it opens the withdrawal-rules URL from the cached common config
 * through JumpUtil.gotoWebview, then records a cash-rule click through UmengUtil.
 */
package com.dorrenor.demo.personmodule

import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.UmengUtil

internal object RulesMenuListener : () -> Unit {
    override fun invoke() {
        JumpUtil.gotoWebview(CommonCacheModel.getInstance().commonConfig.withdrawRulesUrl)
        UmengUtil.stat(R.string.umeng_click_cash_rule)
    }
}
