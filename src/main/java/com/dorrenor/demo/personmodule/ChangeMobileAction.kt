/*
 * A function object for the change-mobile row that logs the click stat, then routes to the
 * update-mobile login path.
 */
package com.dorrenor.demo.personmodule

import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.UmengUtil

internal object ChangeMobileAction: () -> Unit {
    override fun invoke() {
        UmengUtil.stat(R.string.umeng_click_phone_change)
        JumpUtil.gotoPath("/login/updateMobile")
    }
}
