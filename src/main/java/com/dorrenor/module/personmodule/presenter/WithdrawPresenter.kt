/*
 * Loads the withdrawal rule and submits withdrawals for WithdrawActivity. The fetched rule is kept
 * in withdrawRule, and loadWithdrawRule with isWithdraw set to true calls confirmWithdraw only
 * after that rule is stored.
 */
package com.dorrenor.module.personmodule.presenter

import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.request.WithdrawRequest
import com.torsavio.module.basecommon.response.driver.WithdrawRuleResponse
import com.dorrenor.module.personmodule.WithdrawActivity
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.util.base.ConvertHelper

class WithdrawPresenter(private val api: LxApi) {

    var withdrawRule: WithdrawRuleResponse? = null

    /**
     * isWithdraw is nullable; only an explicit true triggers confirmWithdraw, so null and false
     * just refresh the rule.
     */
    fun loadWithdrawRule(activity: WithdrawActivity, isWithdraw: Boolean? = false) {
        exec(
                api.queryWithdrawRule(),
                activity,
                true,
                {
                    withdrawRule = it
                    if (isWithdraw == true) {
                        activity.confirmWithdraw()
                    }
                },
                {},
                {}
        )
    }

    fun withdraw(activity: WithdrawActivity, amount: String?) {
        // the request carries the amount in fen
        val param = WithdrawRequest(ConvertHelper.yuan2fenDec(amount).toInt().toString())
        // The second failure callback only shows the message as a toast, while the third opens an
        // error dialog that also carries the code.
        exec(
                api.withdraw(param),
                activity,
                true,
                {
                    activity.showWithdrawDetail(it)
                },
                {
                    ToastUtil.show(activity, it.msg)
                },
                {
                    activity.showErrorDialog(it.code, it.msg)
                }
        )
    }
}
