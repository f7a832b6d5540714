/*
 * Hands the withdraw info result, which may be null, straight to the detail activity's showInfo,
 * so that method has to cope with null.
 */
package com.dorrenor.module.personmodule.presenter

import com.torsavio.module.basecommon.response.wallet.WithdrawInfo
import com.dorrenor.module.personmodule.WithdrawDetailActivity

class WithdrawInfoCallback(private val activity: WithdrawDetailActivity):(WithdrawInfo?)->Unit{
    override fun invoke(t: WithdrawInfo?) {
        activity.showInfo(t)
    }
}
