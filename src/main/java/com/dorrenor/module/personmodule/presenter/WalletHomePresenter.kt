/*
 * Starts the account request for the wallet home screen through LxHttpUtil.exec, sending the
 * result to renderAccount and ignoring HTTP errors through the no-op handler.
 */
package com.dorrenor.module.personmodule.presenter

import com.torsavio.module.basecommon.LxApi
import com.dorrenor.module.personmodule.WalletHomeActivity
import com.bralevex.library.baselibrary.http.LxHttpUtil

class WalletHomePresenter(private val api: LxApi) {

    fun loadAccount(activity: WalletHomeActivity){
        LxHttpUtil.exec(api.accountsReal(), activity, true, AccountDataCallback(activity), NoOpHttpErrorCallback, NoOpApiErrorCallback)
    }
}
