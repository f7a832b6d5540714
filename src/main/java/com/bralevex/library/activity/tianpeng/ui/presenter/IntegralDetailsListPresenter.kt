/*
 * Loads a driver's points detail history page by page and tells the view whether each result came
 * from a refresh or a load-more. startRequest sends the current page. On success the page counter
 * advances, and onSuccess routes the list to the refresh, load-more or empty callback. Both error
 * kinds go to the same error callback with the refresh flag.
 */
package com.bralevex.library.activity.tianpeng.ui.presenter

import com.bralevex.library.activity.tianpeng.ui.bean.IntegralDetail
import com.bralevex.library.activity.tianpeng.ui.http.IntegralApiManager
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError

/**
 * description:我的积分-司机个人积分明细
 */

class IntegralDetailsListPresenter(private val iView: IntegralDetailsListContract.View) :
        IntegralDetailsListContract.Presenter {

    /**
     * Next page to request, starting at 1; it advances only after a successful response, so a
     * failed load-more retries the same page.
     */
    private var mPage = 1

    private var mPageSize = 20

    internal val pageSize: Int
        get() = mPageSize

    override fun onApiException(e: VenusApiException, refresh: Boolean) {
        iView.queryIntegralDetailsError(e.msg, refresh)
    }

    override fun onError(e: VenusHttpError, refresh: Boolean) {
        iView.queryIntegralDetailsError(e.msg, refresh)
    }

    override fun onSuccess(result: List<IntegralDetail?>?, refresh: Boolean) {
        // An empty page also ends load-more: after two full pages of 20, an empty third page calls
        // the empty callback with refresh false.
        if (result == null || result.isEmpty()) {
            iView.queryIntegralDetailsEmpty(refresh)
        } else {
            if(refresh){
                iView.queryIntegralDetailsRefreshSuccess(result as MutableList<IntegralDetail>)
            } else{
                iView.queryIntegralDetailsLoadSuccess(result as MutableList<IntegralDetail>)
            }
        }
    }

     internal fun startRequest(resetPage: Boolean) {
        if (resetPage) {
            mPage = 1
        }
        exec(IntegralApiManager.instance.integralApi.queryIntegralDetailsList(mPage, mPageSize),
                onSuccess = { result ->
                    mPage++
                    onSuccess(result?.list,resetPage)
                },
                onError = { e ->
                    onError(e,resetPage)
                }, onApiError = { e ->
            onApiException(e,resetPage)
        })
    }

}
