/*
 * Fetches the audit result and passes it to the activity's updateStatus; both failure callbacks
 * finish the activity instead.
 */
package com.dorrenor.module.personmodule.presenter

import com.torsavio.module.basecommon.LxApi
import com.dorrenor.module.personmodule.UserDataAuditStatusActivity
import com.bralevex.library.baselibrary.http.exec

class AuditStatusPresenter(
    private val ctx: UserDataAuditStatusActivity,
    private val api: LxApi
) {
    fun loadAuditStatus() {
        exec(api.getAuditResult(), ctx, true, {
            // A null result is ignored, and the screen stays open.
            it?.let { result -> ctx.updateStatus(result) }
        }, { ctx.finish() }, {
            ctx.finish()
        })
    }
}
