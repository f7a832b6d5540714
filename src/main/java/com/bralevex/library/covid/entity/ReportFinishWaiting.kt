/*
 * Waiting state of ReportFinish with status code 0, a fixed waiting icon and title, and a
 * description picked by the complain flag.
 */
package com.bralevex.library.covid.entity

import android.content.Context
import com.bralevex.library.covid.R

class ReportFinishWaiting(val ctx: Context, val complain: Boolean = false) : ReportFinish {

    override fun iconRes(): Int {
        return R.drawable.ic_report_state_waiting
    }

    override fun state(): String {
        return ctx.getString(R.string.report_state_waiting)
    }

    override fun stateDesc(): String {
        // A true complain flag shows the complaining text, and the default false shows the plain
        // waiting text.
        return if (complain) {
            ctx.getString(R.string.report_desc_complaining)
        } else{
            ctx.getString(R.string.report_desc_waiting)
        }
    }

    override fun status(): Int {
        return 0
    }
}
