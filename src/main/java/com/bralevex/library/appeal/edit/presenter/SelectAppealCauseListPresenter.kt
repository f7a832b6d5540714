/*
 * Fetches the appeal cause list through the appeal RPC contract and passes it to the attached
 * view, or hides loading and toasts the message from either error callback.
 */
package com.bralevex.library.appeal.edit.presenter

import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.arch.mvp.BasePresenter
import com.bralevex.library.appeal.rpc.mAppealRpcContract

class SelectAppealCauseListPresenter : BasePresenter<SelectAppealCauseListContract.View>(),
    SelectAppealCauseListContract.Presenter {

    override fun getCauseList() {
        mvpView?.showMvpLoading()
        // Each callback goes through mvpView?, so a detached view is skipped.
        mAppealRpcContract?.queryAppealCauseList({
            mvpView?.setCauseList(it)
        },{
            mvpView?.dismissMvpLoading()
            ToastUtil.showToast(it.msg)
        },{
            mvpView?.dismissMvpLoading()
            ToastUtil.showToast(it.msg)
        })
    }
}
