/*
 * Opens the /person/center route; the reorder-to-front flag brings an already running instance
 * forward instead of starting another.
 */
package com.torsavio.module.business.ui.activity

import android.content.Intent
import com.bralevex.library.baselibrary.utils.JumpUtil

/**
 * 打开个人中心
 */
internal object MainActivityOpenPersonCenter : () -> Unit {
    override fun invoke() {
        JumpUtil.gotoPath("/person/center", flags = listOf(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
    }
}
