package com.bralevex.library.order.report.contract

import com.bralevex.library.order.report.entity.ReportReasonItemBean

class ReportReasonContract {
    interface View {
        fun queryReasonListSuccess(data: List<ReportReasonItemBean>)

        fun queryReasonListError(msg: String?)

        fun queryReasonListEmpty()
    }
}
