/*
 * Success state of ReportFinish that returns the success icon, title and description from ctx
 * resources, with status code 1, and holds no other state.
 */
package com.bralevex.library.covid.entity

import android.content.Context
import com.bralevex.library.covid.R

class ReportFinishSuccess(val ctx: Context) : ReportFinish {

    override fun iconRes(): Int {
        return R.drawable.ic_report_state_success
    }

    override fun state(): String {
        return ctx.getString(R.string.report_state_success)
    }

    override fun stateDesc(): String {
        return ctx.getString(R.string.report_desc_success)
    }

    override fun status(): Int {
        return 1
    }
}
