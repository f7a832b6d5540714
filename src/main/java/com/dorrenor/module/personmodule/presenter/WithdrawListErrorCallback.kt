/*
 * HTTP-error counterpart of the withdraw list API handler, making the same showError call on the
 * activity.
 */
package com.dorrenor.module.personmodule.presenter

import com.dorrenor.module.personmodule.WithdrawListActivity
import com.bralevex.library.http.entity.VenusHttpError

class WithdrawListErrorCallback(
    private val activity: WithdrawListActivity,
    private val isRefresh: Boolean,
) : (VenusHttpError?) -> Unit {
    override fun invoke(t: VenusHttpError?) {
        // A null error and a null message both end up as the placeholder text passed to showError.
        activity.showError(t?.msg ?: "暂无数据", isRefresh)
    }
}
