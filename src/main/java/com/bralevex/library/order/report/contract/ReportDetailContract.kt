package com.bralevex.library.order.report.contract

import com.bralevex.library.order.report.entity.ReportListItemBean

class ReportDetailContract {
    interface View {
        fun queryDetailSuccess(data: ReportListItemBean?)

        fun queryDetailError(msg: String?)
    }
}
