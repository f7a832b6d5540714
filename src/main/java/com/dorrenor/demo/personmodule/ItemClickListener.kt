/*
 * Handles a tap on a withdrawal list row by casting the tapped item to a withdrawal record and,
 * when it has a withdrawal number, navigating to the withdrawal detail path with that number and
 * show_button set to false.
 */
package com.dorrenor.demo.personmodule

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dmap.api.s4
import com.torsavio.module.basecommon.response.wallet.WithdrawListResponse

internal object ItemClickListener : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        i: Int
    ) {
        val item = adapter.getItem(i) as WithdrawListResponse.WithdrawListItem

        val withdrawNo = item.withdrawNo

        // Rows without a withdrawNo do nothing when tapped.
        withdrawNo?.let {
            s4.f()
                .a("/person/withdrawdetail")
                .withBoolean("show_button", false)
                .withString("withdrawNo", it)
                .navigation()
        }
    }
}
