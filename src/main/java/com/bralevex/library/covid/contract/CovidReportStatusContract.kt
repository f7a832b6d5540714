package com.bralevex.library.covid.contract

import com.bralevex.library.covid.entity.HealthStatusBean

//健康申报状态
interface CovidReportStatusContract {

    interface View {
        fun queryStatusSuccess(data: HealthStatusBean?)

        fun queryStatusError(msg: String?)
    }
}
