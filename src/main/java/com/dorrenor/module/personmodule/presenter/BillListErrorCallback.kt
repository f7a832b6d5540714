/*
 * HTTP-error counterpart of the bill list API error handler, making the same showError call on the
 * fragment.
 */
package com.dorrenor.module.personmodule.presenter

import com.bralevex.library.BillListFragment
import com.bralevex.library.http.entity.VenusHttpError

class BillListErrorCallback(private val fragment: BillListFragment, private val isRefresh: Boolean):(VenusHttpError?) -> Unit{
    override fun invoke(p1: VenusHttpError?) {
        // Both a null error and a null message fall back to the same placeholder text.
        fragment.showError(p1?.msg?:"暂无数据",isRefresh)
    }
}
