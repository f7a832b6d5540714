/*
 * Failed state of ReportFinish, with a fixed failure icon and title and status code 2. The
 * description depends on the complain count, and complain and remark are returned exactly as given
 * to the constructor.
 */
package com.bralevex.library.covid.entity

import android.content.Context
import com.bralevex.library.covid.R

class ReportFinishFailed(val ctx: Context, val complain: Int = 0, val remark: String = "") : ReportFinish {

    override fun iconRes(): Int {
        return R.drawable.ic_report_state_failed
    }

    override fun state(): String {
        return ctx.getString(R.string.report_state_failed)
    }

    override fun stateDesc(): String {
        // A complain count of 1 or more picks the complain text, and 0 or a negative count picks
        // the other text.
        return if (complain() > 0) {
            ctx.getString(R.string.report_desc_failed_complain)
        } else {
            ctx.getString(R.string.report_desc_failed_complain_failed)
        }
    }

    override fun status(): Int {
        return 2
    }

    override fun complain(): Int {
        return complain
    }

    override fun remark(): String {
        return remark
    }
}
