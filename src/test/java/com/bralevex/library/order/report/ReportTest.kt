package com.bralevex.library.order.report

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.order.R
import com.bralevex.library.util.storage.SPUtil
import com.dorrenor.ordermodule.OrderDetailActivity
import com.dorrenor.ordermodule.frame
import com.dorrenor.ordermodule.tap
import com.torsavio.module.business.testsupport.AppTest
import com.bralevex.library.baselibrary.rpc.RpcImplManager
import org.koin.core.context.GlobalContext
import com.torsavio.standin.OrderHistoryRoutes
import com.torsavio.standin.State
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ReportTest : AppTest() {

    @Before
    fun loggedOut() {
        UserCacheModel.instance.clearUser()
        SPUtil.putBoolean("ACTIVITY_SHOWED", true)
    }

    @Test
    fun theDriverFilesAComplaintAboutAnOrderAndFindsItInTheRecords() {
        val editIntent = complaintOf("13830000021", "OH2101")
        assertEquals(ReportEditActivity::class.java.name, editIntent.component!!.className)
        val edit = Robolectric.buildActivity(ReportEditActivity::class.java, editIntent).setup().get()
        tap(edit.findViewById(R.id.reportEditReasonContainer))
        val reasonIntent = nextStarted(edit)
        val reasons = Robolectric.buildActivity(ReportReasonActivity::class.java, reasonIntent).setup().get()
        val list = reasons.findViewById<RecyclerView>(R.id.reportReasonRecycler)
        await("the reasons") { frame(); list.childCount > 2 }
        list.getChildAt(2).performClick()
        shadowOf(edit).receiveResult(reasonIntent, shadowOf(reasons).resultCode, shadowOf(reasons).resultIntent)
        assertEquals("订单费用有误", edit.findViewById<TextView>(R.id.reportEditReason).text.toString())
        edit.findViewById<EditText>(R.id.reportEditDesc).setText("乘客少付了高速费")
        tap(edit.findViewById(R.id.reportEditCommit))

        val detailIntent = nextStarted(edit)
        val reportNo = detailIntent.getStringExtra("EXTRA_REPORT_DATA")!!
        assertEquals("乘客少付了高速费", OrderHistoryRoutes.workOrders.first { it.no == reportNo }.content)
        val detail = Robolectric.buildActivity(ReportDetailActivity::class.java, detailIntent).setup().get()
        await("the complaint") { detail.findViewById<TextView>(R.id.reportListReason)?.text == "订单费用有误" }
        val records = Robolectric.buildActivity(ReportListActivity::class.java, Intent()).setup().get()
        val rv = records.findViewById<RecyclerView>(R.id.reportListRecycler)
        await("the records") { frame(); rv.getChildAt(0)?.findViewById<TextView>(R.id.reportListAddressStart) != null }
        assertEquals("西直门", rv.getChildAt(0).findViewById<TextView>(R.id.reportListAddressStart).text.toString())
        rv.getChildAt(0).performClick()
        assertEquals(reportNo, nextStarted(records).getStringExtra("EXTRA_REPORT_DATA"))
    }

    @Test
    fun aSecondComplaintOnTheSameOrderOpensTheFirst() {
        val driver = server.state.driver("13830000022").apply { auditStatus = 2 }
        val order = State.Order("OH2201", driver.uid).apply { status = 6 }
        server.state.orders.add(order)
        OrderHistoryRoutes.workOrders.add(OrderHistoryRoutes.WorkOrder("WO2201", driver.uid, order, "1", "乘客未付款"))

        val next = complaintOf("13830000022", "OH2201")

        assertEquals(ReportDetailActivity::class.java.name, next.component!!.className)
        assertEquals("WO2201", next.getStringExtra("EXTRA_REPORT_DATA"))
    }

    /** What the order detail's "more" menu opens for a complaint about [orderNo], a finished order of [phone]. */
    private fun complaintOf(phone: String, orderNo: String): Intent {
        val driver = server.state.driver(phone).apply { auditStatus = 2 }
        if (server.state.orders.none { it.orderNo == orderNo }) {
            server.state.orders.add(State.Order(orderNo, driver.uid).apply { status = 6; startAddress = "西直门"; endAddress = "国贸" })
        }
        logIn(phone)
        // 首页（MainActivity）创建时初始化各模块 Rpc 所用的接口；本测试从订单页进入
        RpcImplManager.init(GlobalContext.get().get())
        val intent = Intent().putExtra("ORDER_NO_EXTRA", orderNo)
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
        await("the detail") { detail.findViewById<TextView>(R.id.tv_order_status).text.isNotEmpty() }
        tap(detail.findViewById(R.id.tv_menu))
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.ll_order_report).performClick()
        return nextStarted(detail)
    }
}
