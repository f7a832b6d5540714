/*
 * Sends the week query through the shared RPC contract. The first callback delivers the list to
 * the view, and the other two both report their msg as an error. When mActivityRpcContract is
 * null, nothing is requested and the view gets no callback.
 */
package com.bralevex.library.activity.ui.list

import com.bralevex.library.activity.rpc.mActivityRpcContract

class ActivityWeekPresenter(private val iView: ActivityWeekContract.View) {

    internal fun startRequest() {
        mActivityRpcContract?.apply {
            this.queryActivityWeek({
                iView.queryActivityWeekRefreshSuccess(it)
            },{
                iView.queryActivityWeekError(it.msg)
            },{
                iView.queryActivityWeekError(it.msg)
            })
        }
    }

}
