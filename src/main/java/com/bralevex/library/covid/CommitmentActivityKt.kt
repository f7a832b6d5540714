/*
 * Adds routing helpers to JumpUtil for the health report pages, gated by the PROMPT_COMMITMENT
 * preference, which CommitmentActivity clears when the user accepts. While that preference reads
 * true, gotoReport and gotoReportEdit open the commitment page with the brand name instead.
 */
@file:JvmName("CommitmentActivityKt")

package com.bralevex.library.covid

import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.util.storage.SPUtil

// Until the commitment has been accepted, the commitment page is shown instead of the report pages.
fun JumpUtil.gotoReport(healthReportStatus: Int? = -1,
                        brandName: String? = "") {
    // The default of true applies when the key was never stored, so the commitment page comes
    // first until it is accepted.
    if (SPUtil.getBoolean("PROMPT_COMMITMENT",
            true)) {
        gotoPath("/covid/commitment",
            bundleMap = hashMapOf(
                "EXTRA_BRAND_NAME" to brandName
            )
        )
    } else {
        // -1, the default, goes through gotoReportEdit, which checks the flag again and, now that
        // it is false, opens the edit page with again false and an empty uid.
        if (healthReportStatus == -1) {
            gotoReportEdit()
        } else if (healthReportStatus == 0
                   || healthReportStatus == 1
                   || healthReportStatus == 2
        ) {
            // Opened without a report id, so the result page receives no EXTRA_DATA.
            gotoReportResult()
        }
    }
}

fun JumpUtil.gotoReportEdit(again: Boolean? = false, brandName: String? = "", uid: String? = "") {
    if (SPUtil.getBoolean("PROMPT_COMMITMENT",
            true)) {
        gotoPath("/covid/commitment",
            bundleMap = hashMapOf(
                "EXTRA_BRAND_NAME" to brandName
            )
        )
    } else {
        gotoPath("/covid/edit",
            bundleMap = hashMapOf(
                "EXTRA_AGAIN" to again,
                "uid" to uid
            )
        )
    }
}

/**
 * Passes the report id as EXTRA_DATA only when one is given; with null, the result page opens with
 * no extras.
 */
fun JumpUtil.gotoReportResult(reportId: Int? = null) {
    if (reportId != null) {
        gotoPath("/covid/result",
            bundleMap = hashMapOf(
                "EXTRA_DATA" to reportId
            )
        )
    } else {
        gotoPath("/covid/result")
    }
}
