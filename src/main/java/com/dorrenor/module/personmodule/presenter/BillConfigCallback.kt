/*
 * Caches a bill config that arrives in LocationRepository and, when the load flag given at
 * construction is true, also opens the filter dialog with it.
 */
package com.dorrenor.module.personmodule.presenter

import com.torsavio.module.basecommon.response.wallet.BillConfig
import com.dorrenor.module.personmodule.WalletListActivity
import com.bralevex.library.LocationRepository

class BillConfigCallback(private val load:Boolean,private val activity: WalletListActivity) : (BillConfig?)->Unit{
    override fun invoke(t: BillConfig?) {
        // A null config is dropped silently, so nothing is cached and no dialog opens.
        t?.let{
            LocationRepository.getInstance().saveBillConfig(it)
            if (load){
                activity.showFilterDialog(it)
            }
        }
    }
}
