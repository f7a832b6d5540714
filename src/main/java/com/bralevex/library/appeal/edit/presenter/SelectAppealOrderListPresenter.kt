/*
 * Sends the given strings to the appeal RPC contract's order query, passes the loaded order to the
 * view, and turns either error into an empty-state message.
 */
package com.bralevex.library.appeal.edit.presenter

import com.bralevex.arch.mvp.BasePresenter
import com.bralevex.library.appeal.rpc.mAppealRpcContract

class SelectAppealOrderListPresenter : BasePresenter<SelectAppealOrderListContract.View>(),SelectAppealOrderListContract.Presenter{

    override fun startRequest(orderList: ArrayList<String>) {
        mvpView?.showMvpLoading()
        mAppealRpcContract?.querySelectAppealOrderList(orderList,{
            mvpView?.run {
                querySelectAppealOrderLoadSuccess(it)
            }
        },{
            // Both error callbacks show the empty view with the error message instead of a toast.
            mvpView?.run {
                setEmptyView(it.msg)
            }
        },{
            mvpView?.run {
               setEmptyView(it.msg)
            }
        })
    }
}
