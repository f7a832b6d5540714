/*
 * Fetches an appeal detail through mAppealRpcContract while the view shows its loading indicator.
 * On success it passes the result and the caller's PunishDetail to the view. Both failure
 * callbacks dismiss loading and toast the message.
 */
package com.bralevex.library.appeal.detail.presenter

import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.arch.mvp.BasePresenter
import com.bralevex.library.appeal.list.bean.PunishDetail
import com.bralevex.library.appeal.rpc.mAppealRpcContract

class AppealDetailPresenter : BasePresenter<AppealDetailContract.View>(), AppealDetailContract.Presenter {
    private fun showError(msg: String?) {
        mvpView?.dismissMvpLoading()
        ToastUtil.show(msg)
    }

    override fun getAppealDetail(id: Long?, punishDetail: PunishDetail?) {
        // With a null id, loading is never shown and the view gets no callback.
        id ?: return

        mvpView?.showMvpLoading()

        mAppealRpcContract?.queryAppealDetail(id, {
            mvpView?.setAppealDetail(it, punishDetail)
            mvpView?.dismissMvpLoading()
        }, {
            showError(it.msg)
        }, {
            showError(it.msg)
        })
    }
}
