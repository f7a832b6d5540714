package com.torsavio.module.business.presenters

import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.entity.UserInfoAudit
import com.bralevex.library.baselibrary.utils.JumpUtil

/**
 * Routes to either the WebView info page or the user page depending
 * on the user-info audit status.
 */
object AuditResultNavigator : (UserInfoAudit?) -> Unit {
    override fun invoke(audit: UserInfoAudit?) {
        // A null audit or any status other than 1 goes to the user page.
        if (audit?.status != 1) {
            JumpUtil.gotoPath("/person/user")
        } else {
            // With status 1 but no completeInfo URL configured, nothing happens.
            CommonCacheModel.instance.commonConfig.completeInfo?.let {
                ARouter.getInstance()
                    .build("/app/webview")
                    .withString("r_url", it)
                    .navigation()
            }
        }
    }
}
