/*
 * Handles appeal editing by calling mAppealRpcContract and reporting results to the view and host
 * activity. Each request shows the MVP loading indicator first. Success either hands the loaded
 * detail to the view or finishes the activity. Submission failures go to a closing dialog or a
 * toast.
 */
package com.bralevex.library.appeal.edit.presenter

import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.arch.mvp.BasePresenter
import com.bralevex.library.appeal.edit.ui.AppealEditDetailActivity
import com.bralevex.library.appeal.list.bean.PunishDetail
import com.bralevex.library.appeal.rpc.mAppealRpcContract
import com.bralevex.library.DialogUtil
import okhttp3.RequestBody

class AppealEditDetailPresenter : BasePresenter<AppealEditDetailContract.View>(),
    AppealEditDetailContract.Presenter {

    /**
     * This is the shared failure path: it clears the loading indicator before toasting msg, so a
     * failed request leaves the screen usable.
     */
    private fun showError(msg: String?){
        mvpView?.dismissMvpLoading()
        ToastUtil.showToast(msg)
    }


    /**
     * Only body is sent, and punishDetail is not read. Success finishes the activity.
     */
    override fun editAppeal(body: RequestBody, punishDetail: PunishDetail?) {
        mvpView?.showMvpLoading()
        mAppealRpcContract?.editAppeal(body,{
            mvpView?.dismissMvpLoading()
            (host as AppealEditDetailActivity).finish()
        },{
            showOverdueDialog()
        },{
            // Code 1012001 takes the same dialog path as the second callback, and any other code
            // toasts its msg.
            when(it.code){
                1012001 -> showOverdueDialog()
                else -> showError(it.msg)
            }
        })
    }

    override fun getPunishDetail(id: Long?, type: Int) {
        // Shows "not found" when there is no id or no RPC contract to query with
        id?.let { punishId ->
            mvpView?.showMvpLoading()
            // Type 0 selects queryPunishDetail, and every other value, such as 1 or 5, selects
            // queryOrderPunishDetail.
            if (type == 0){
                mAppealRpcContract?.queryPunishDetail(punishId,{
                    // When the view is null, run skips both the detail delivery and the loader
                    // dismissal.
                    mvpView?.run {
                        setPunishDetail(it)
                        dismissMvpLoading()
                    }
                },{
                    showError(it.msg)
                },{
                    showError(it.msg)
                })
            }else{
                mAppealRpcContract?.queryOrderPunishDetail(punishId,{
                    mvpView?.run {
                        setPunishDetail(it)
                        dismissMvpLoading()
                    }
                },{
                    showError(it.msg)
                },{
                    showError(it.msg)
                })
            }
        } ?: ToastUtil.showToast("查无此信息")
    }

    /**
     * Host must be an AppealEditDetailActivity or the cast throws. The dialog's button finishes
     * that activity.
     */
    override fun showOverdueDialog() {
        val activity = host as AppealEditDetailActivity
        DialogUtil.showMessageDialog(activity,"该处置已过期，无法申诉","我知道了"){
            activity.finish()
        }
    }

    override fun uploadAppeal(body: RequestBody, punishDetail: PunishDetail?, type: Int) {
        mvpView?.showMvpLoading()
        // Type 1 selects uploadOrderAppeal, and every other value, including 0, selects
        // uploadAppeal.
        if (type == 1){
            mAppealRpcContract?.uploadOrderAppeal(body,{
                mvpView?.dismissMvpLoading()
                (host as AppealEditDetailActivity).finish()
            },{
                showOverdueDialog()
            },{
                when(it.code){
                    1012001 -> showOverdueDialog()
                    else -> showError(it.msg)
                }
            })
        }else{
            mAppealRpcContract?.uploadAppeal(body,{
                mvpView?.dismissMvpLoading()
                (host as AppealEditDetailActivity).finish()
            },{
                showOverdueDialog()
            },{
                when(it.code){
                    1012001 -> showOverdueDialog()
                    else -> showError(it.msg)
                }
            })
        }

    }
}
