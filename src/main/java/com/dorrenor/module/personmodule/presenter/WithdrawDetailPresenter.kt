/*
 * Requests the withdraw info for one withdraw number through the exec extension, sending the
 * result to the detail activity and both kinds of error to the toast handlers.
 */
package com.dorrenor.module.personmodule.presenter

import com.torsavio.module.basecommon.LxApi
import com.dorrenor.module.personmodule.WithdrawDetailActivity
import com.bralevex.library.baselibrary.http.exec

class WithdrawDetailPresenter(private val api: LxApi) {

    fun loadWithdrawDetail(activity: WithdrawDetailActivity, mWithdrawNo: String) {
        // The withdraw number is handed to withdrawInfo unchanged, and this method does not check
        // it.
        api.withdrawInfo(mWithdrawNo).exec(
            activity, true,
            WithdrawInfoCallback(activity),
            WithdrawDetailErrorToast,
            WithdrawDetailApiErrorToast
        )
    }

}
