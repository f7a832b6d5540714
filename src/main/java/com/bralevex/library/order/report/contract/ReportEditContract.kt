package com.bralevex.library.order.report.contract

import com.bralevex.library.order.report.entity.ReportEditResponseBean

class ReportEditContract {
    interface View {
        fun editReportSuccess(data: ReportEditResponseBean?)

        fun editReportError(msg: String?)
    }
}
