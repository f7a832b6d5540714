/*
 * Loads withdrawal records one page at a time and hands each page to the activity, either as a
 * fresh list or as an addition. The next page number is shared between the load call and the inner
 * success callback. A refresh resets it to 1, and a non-empty response advances it.
 */
package com.dorrenor.module.personmodule.presenter

import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.response.wallet.WithdrawListResponse
import com.dorrenor.module.personmodule.WithdrawListActivity
import com.bralevex.library.baselibrary.http.exec

class WithdrawListPresenter(private val api: LxApi) {

    /**
     * Next page to request; a refresh resets it to 1.
     */
    private var pageNum: Int = 1
    private val pageSize: Int = 10

    fun loadWithdrawList(activity: WithdrawListActivity, isRefresh: Boolean) {
        if (isRefresh) {
            pageNum = 1
        }
        api.withdrawlist(pageNum, pageSize).exec(
            activity,
            WithdrawListSuccessCallback(
                isRefresh,
                activity
            ),
            WithdrawListErrorCallback(
                activity,
                isRefresh
            ),
            WithdrawListApiErrorCallback(activity, isRefresh)
        )
    }

    inner class WithdrawListSuccessCallback(private val isRefresh: Boolean, private val activity: WithdrawListActivity) :
        (WithdrawListResponse?) -> Unit {
        override fun invoke(response: WithdrawListResponse?) {
            response?.let {
                if (!it.list.isNullOrEmpty()) {
                    pageNum++
                }
                if (isRefresh) {
                    activity.showList(it)
                } else {
                    activity.appendList(it)
                }
                if (!isRefresh && it.list.isNullOrEmpty()) {
                    activity.showLoadMoreEnd()
                } else if ((it.list?.size ?: 0) in 1 until pageSize) {
                    activity.showLoadMoreEnd()
                }
                // The load-more also ends when the reported page equals the total page count.
                if (it.pageNum == it.pages) {
                    activity.showLoadMoreEnd()
                }
            } ?: run {
                // A null response ends load-more and leaves the page counter unchanged.
                activity.showLoadMoreEnd()
            }
        }
    }
}
