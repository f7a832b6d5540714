/*
 * Opens the cached withdraw-rules URL in a web view when clicked, then records a statistics event
 * for the click.
 */
package com.dorrenor.demo.personmodule

import android.view.View

import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.UmengUtil

/**
 * A singleton with no fields, so one instance can serve every view that needs it.
 */
object WithdrawRuleClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // The URL is read on each click, not when the listener is set up, so a later change to the
        // cached config takes effect.
        JumpUtil.gotoWebview(
            CommonCacheModel
                .getInstance()
                .commonConfig
                .withdrawRulesUrl
        )
        UmengUtil.stat(R.string.umeng_click_cash_rule)
    }
}
