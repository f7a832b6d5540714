/*
 * Reports an API failure to the withdraw list activity and passes along the refresh flag given at
 * construction.
 */
package com.dorrenor.module.personmodule.presenter

import com.dorrenor.module.personmodule.WithdrawListActivity
import com.bralevex.library.http.entity.VenusApiException

class WithdrawListApiErrorCallback(
    private val activity: WithdrawListActivity,
    private val isRefresh: Boolean,
) : (VenusApiException) -> Unit {
    override fun invoke(t: VenusApiException) {
        // A missing message is replaced by the fixed placeholder text.
        activity.showError(t.msg ?: "暂无数据", isRefresh)
    }
}
