package com.bralevex.library.covid.contract

import com.bralevex.library.covid.entity.CovidReportEditRequestBean

//健康申报详情
interface CovidReportDetailContract {

    interface View {
        fun queryDetailSuccess(data: CovidReportEditRequestBean?)

        fun queryDetailError(msg: String?)
    }
}
