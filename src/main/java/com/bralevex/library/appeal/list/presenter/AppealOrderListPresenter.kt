/*
 * Presenter for a paged list of punish records. startRequest fetches a page through
 * mAppealRpcContract and passes the result to onSuccess, onError or onApiException, which tell the
 * view whether it was a refresh. Tapping an item calls getPunishDetail, which either opens the
 * edit screen or marks the row expired in the adapter. getAuditResult opens either a configured
 * web page or the user path, depending on audit status. mPage is state shared by refresh and
 * load-more calls.
 */
package com.bralevex.library.appeal.list.presenter

import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.arch.mvp.BasePresenter
import com.bralevex.library.appeal.list.adapter.AppealOrderListAdapter
import com.bralevex.library.appeal.list.bean.PunishDetail
import com.bralevex.library.appeal.rpc.mAppealRpcContract
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError
import com.alibaba.android.arouter.launcher.ARouter

class AppealOrderListPresenter : BasePresenter<AppealOrderListContract.View>(),
    AppealOrderListContract.Presenter {

    /**
     * Shared error path for the detail and audit calls; it hides the loading indicator before
     * showing the message.
     */
    private fun showError(msg: String?) {
        mvpView?.dismissMvpLoading()
        ToastUtil.show(msg)
    }

    fun getAuditResult() {
        mvpView?.showMvpLoading()
        mAppealRpcContract?.getAuditResult(
            onSuccess = { data ->
                mvpView?.let { view ->
                    view.dismissMvpLoading()
                    // Statuses 1 and 4 lead to the web page; any other status, including a null
                    // result, goes to the user path.
                    if (data?.status == 1 || data?.status == 4) {
                        var completeUrl = CommonCacheModel.getInstance().getCommonConfig().completeInfo
                        // With no configured URL nothing is opened, though loading has already
                        // been dismissed.
                        if (completeUrl != null) {
                            ARouter.getInstance()
                                .build("/app/webview")
                                .withString("url",completeUrl)
                                .navigation()
                        }
                    } else {
                        JumpUtil.gotoPath("/person/user")
                    }
                }
            },
            onError = {
                showError(it.msg)
            },
            onApiException = {
                showError(it.msg)
            }
        )
    }

    // 页数
    private var mPage: Int = 1

    // 默认一页数量
    private var mPageSize = 20

    override fun getPageSize(): Int {
        return mPageSize
    }

    override fun getPunishDetail(adapter: AppealOrderListAdapter, data: PunishDetail, position: Int) {
        mvpView?.showMvpLoading()
        mAppealRpcContract?.queryPunishDetail(
            data.id, {
                mvpView?.let { view ->
                    view.dismissMvpLoading()
                    // A null detail only dismisses loading and leaves the row unchanged.
                    if (it != null){
                        if (it.punishState != -1) {
                            ARouter.getInstance().build("/appeal/edit")
                                .withLong("PARAMS_ID", it.id).withBoolean("REFRESH", false).navigation()
                        } else {
                            // Replaces the row at position with the freshly fetched detail so its
                            // current state is shown.
                            adapter.setData(position, it)
                            ToastUtil.show("该处置已过期，无法申诉")
                        }
                    }
                }
            }, { error ->
                showError(error.msg)
            }, {
                // For this exception code the tapped item is changed in place, not refetched, and
                // the adapter row is redrawn before the expiry toast.
                if (it.code == 1012001) {
                    data.punishState = -1
                    data.punishStateShow = "已过期"
                    adapter.setData(position, data)
                    showError("该处置已过期，无法申诉")
                } else {
                    showError(it.msg)
                }
            }
        )
    }

    override fun onApiException(e: VenusApiException, refresh: Boolean) {
        mvpView?.queryAppealOrderError(e.msg, refresh)
    }

    override fun onError(e: VenusHttpError, refresh: Boolean) {
        mvpView?.queryAppealOrderError(e.msg, refresh)
    }

    override fun onSuccess(data: List<PunishDetail>?, refresh: Boolean) {
        // Null and empty lists both go to the empty callback, with refresh passed so the view can
        // tell a cleared list from the end of paging.
        if (data.isNullOrEmpty()) {
            mvpView?.queryAppealOrderEmpty(refresh)
        } else {
            if (refresh) {
                mvpView?.queryAppealOrderRefreshSuccess(data)
            } else {
                mvpView?.queryAppealOrderLoadSuccess(data)
            }
        }
    }

    override fun startRequest(refreshing: Boolean) {
        if (refreshing) {
            // A refresh restarts at page 1; load-more keeps the counter.
            mPage = 1
        }
        mAppealRpcContract?.queryAppealOrderList(
            mPage, mPageSize,
            {
                // The page advances on every successful response, even an empty one; failures
                // leave it unchanged, so the same page is requested again.
                mPage++
                onSuccess(it?.list, refreshing)
            },
            {
                onError(it, refreshing)
            },
            {
                onApiException(it, refreshing)
            }
        )
    }

}
