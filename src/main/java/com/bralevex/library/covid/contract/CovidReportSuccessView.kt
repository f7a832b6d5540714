/*
 * View contract: show an error with optional retry callback, or render a finished report.
 */
package com.bralevex.library.covid.contract

import com.bralevex.library.covid.entity.ReportFinish

interface CovidReportSuccessView {
    fun onError(msg: String, function: (() -> Unit)?)

    fun renderView(state: ReportFinish)
}
