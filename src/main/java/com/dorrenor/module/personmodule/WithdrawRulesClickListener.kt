/*
 * Singleton click handler that opens the withdraw-rules web page named in the cached common
 * config, then logs a click statistic.
 */
package com.dorrenor.module.personmodule

import android.view.View
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.UmengUtil

object WithdrawRulesClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        // The URL is read on every click, so later config updates take effect.
        val withdrawRulesUrl = CommonCacheModel.getInstance().getCommonConfig().withdrawRulesUrl
        JumpUtil.gotoWebview(withdrawRulesUrl)
        UmengUtil.stat(R.string.umeng_click_cash_rule)
    }
}
