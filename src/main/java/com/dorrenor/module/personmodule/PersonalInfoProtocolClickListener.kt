/*
 * Shared click listener that passes the personal information agreement page, built on the
 * environment's configured web base URL, to JumpUtil.gotoWebview.
 */
package com.dorrenor.module.personmodule

import android.view.View
import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.bralevex.library.baselibrary.utils.JumpUtil

internal object PersonalInfoProtocolClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        JumpUtil.gotoWebview(
            EnvConfigManager.webUrl + "/app-agreement/personal_information/index.html"
        )
    }

}
