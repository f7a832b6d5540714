package com.bralevex.library.order.report.contract

import com.bralevex.library.order.report.entity.ReportListItemBean

class ReportListContract {
    interface View {
        fun queryReportListRefreshSuccess(data: List<ReportListItemBean>, loadMoreEnd: Boolean)

        fun queryReportListLoadSuccess(data: List<ReportListItemBean>, loadMoreEnd: Boolean)

        fun queryReportListError(msg: String?, refresh: Boolean)

        fun queryReportListEmpty(refresh: Boolean)
    }
}
