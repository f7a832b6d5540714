/*
 * Pages through the report list via the shared report RPC contract, keeping the next page number
 * in mPage. Each success advances mPage, and onSuccess routes the page to the empty, refresh or
 * load-more view callback with a last-page flag. Failures send their message and the refresh flag
 * to the view.
 */
package com.bralevex.library.order.report.presenter

import com.bralevex.library.order.report.contract.ReportListContract
import com.bralevex.library.order.report.entity.ReportListBean
import com.bralevex.library.order.rpc.mReportRpcContract
import java.util.HashMap

class ReportListPresenter (private val iView: ReportListContract.View){

    private var mPage = 1
    private var mPageSize = 10

    private fun onSuccess(data: ReportListBean?, refresh: Boolean) {

        if (data?.list == null || data.list.isEmpty()) {
            iView.queryReportListEmpty(refresh)
            return
        }

        // With a page size of 10, a page of 7 items counts as the last page, and so does a full
        // page whose pageNum equals pages.
        val lastPage = data.list.size < mPageSize || data.pageNum == data.pages

        if (refresh) {
            iView.queryReportListRefreshSuccess(data.list, lastPage)
        } else {
            iView.queryReportListLoadSuccess(data.list, lastPage)
        }
    }

    internal fun startRequest(refresh: Boolean) {
        if (refresh) {
            // A refresh restarts at page 1; otherwise the request uses the page left by the
            // previous success.
            mPage = 1
        }

        val params = HashMap<String, String>()
        params["pageNum"] = mPage.toString()
        params["pageSize"] = mPageSize.toString()

        mReportRpcContract?.queryReportList(params,
                {
                    mPage++ //数据加载成功后才增加页数
                    onSuccess(it, refresh)
                }, {
                    iView.queryReportListError(it.msg, refresh)
                }, {
                    iView.queryReportListError(it.msg, refresh)
                }
        )
    }
}
