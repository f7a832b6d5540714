/*
 * Passes the account result, which may be null, straight to the wallet home screen's
 * renderAccount, so null handling is left to that screen.
 */
package com.dorrenor.module.personmodule.presenter

import com.torsavio.module.basecommon.response.wallet.AccountData
import com.dorrenor.module.personmodule.WalletHomeActivity

class AccountDataCallback(private val activity: WalletHomeActivity) : (AccountData?) -> Unit {
    override fun invoke(t: AccountData?) {
        activity.renderAccount(t)
    }
}
