package com.bralevex.library.appeal.detail.ui

import android.view.View
import com.bralevex.library.appeal.AppealTest
import com.bralevex.library.appeal.R
import com.torsavio.standin.AppealRoutes
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppealDetailTest : AppealTest() {

    @Test
    fun theResultMessageOpensTheRejectedAppealWhichCanNoLongerBeChanged() {
        val punish = AppealRoutes.Punish(false, "服务投诉", "乘客投诉绕路", "扣除服务分2分", "AP0701").apply {
            appeal = AppealRoutes.Appeal().apply { typeId = 1; typeName = "乘客原因"; content = "乘客要求绕路"; orderNos = listOf("AP0701") }
            AppealRoutes.audit(this, false, "行程轨迹显示绕路")
        }
        val main = home("13900000007") { AppealRoutes.punishes(this).add(punish) }

        val next = routed(main, 115, punish.appeal.id.toString()) // 系统消息的跳转码：申诉结果
        val detail = Robolectric.buildActivity(AppealDetailActivity::class.java, next).setup().get()

        await("the result") { text(detail, R.id.audit_status_hint) == "申诉驳回" }
        assertEquals("行程轨迹显示绕路", text(detail, R.id.audit_content))
        assertEquals("乘客原因", text(detail, R.id.appeal_cause))
        assertEquals("乘客要求绕路", text(detail, R.id.appeal_content))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.reedit_appeal_info_root).visibility)
    }
}
