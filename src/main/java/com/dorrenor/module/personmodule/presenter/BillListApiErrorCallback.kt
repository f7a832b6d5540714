/*
 * Shows an API failure on the bill list fragment and passes along the refresh flag given at
 * construction.
 */
package com.dorrenor.module.personmodule.presenter

import com.bralevex.library.BillListFragment
import com.bralevex.library.http.entity.VenusApiException

class BillListApiErrorCallback(private val fragment: BillListFragment, private val isRefresh:Boolean) : (VenusApiException) -> Unit{
    override fun invoke(p1: VenusApiException) {
        // A null message is replaced by a fixed placeholder text.
        fragment.showError(p1.msg?:"暂无数据",isRefresh)
    }
}
