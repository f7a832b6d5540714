package com.dorrenor.ordermodule

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.util.storage.SPUtil
import com.dorrenor.ordermodule.ui.UpdateCancelReasonActivity
import com.dorrenor.widget.dialog.loading.SkioAlertDialog
import com.torsavio.module.business.testsupport.AppTest
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.standin.OrderHistoryRoutes
import com.torsavio.standin.State
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OrderDetailTest : AppTest() {

    @Before
    fun loggedOut() {
        UserCacheModel.instance.clearUser()
        SPUtil.putBoolean("ACTIVITY_SHOWED", true)
    }

    @Test
    fun aFinishedOrderShowsItsTrackAndItsFare() {
        val driver = server.state.driver("13830000011").apply { auditStatus = 2 }
        server.state.orders.add(State.Order("OH1101", driver.uid).apply { status = 6; fare = 56.5; startAddress = "西直门"; endAddress = "国贸" })
        logIn("13830000011")
        val intent = Intent().putExtra("ORDER_NO_EXTRA", "OH1101")
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()

        await("the detail") { detail.findViewById<TextView>(R.id.tv_order_amount).text.isNotEmpty() }
        assertEquals("56.50", detail.findViewById<TextView>(R.id.tv_order_amount).text.toString())
        assertEquals("国贸", detail.findViewById<TextView>(R.id.tv_end_address).text.toString())
        assertEquals("已完成", detail.findViewById<TextView>(R.id.tv_order_status).text.toString())
        await("the track") { server.calls("app-bff/v1/orders/OH1101/locus").isNotEmpty() }

        tap(detail.findViewById(R.id.tv_order_amount))
        val billIntent = nextStarted(detail)
        assertEquals(BillDetailActivity::class.java.name, billIntent.component!!.className)
        val bill = Robolectric.buildActivity(BillDetailActivity::class.java, billIntent).setup().get()
        await("the fare") { bill.findViewById<TextView>(R.id.tv_total_fee).text.isNotEmpty() }
        assertEquals("56.50", bill.findViewById<TextView>(R.id.tv_total_fee).text.toString())
        assertTrue(server.calls("app-bff/v2/orders/OH1101/fare").isNotEmpty())
    }

    @Test
    fun theDriverCancelsAnOrderAndGivesAReason() {
        val detail = pickUpScreen("13830000012", "OH1201")
        tap(detail.findViewById(R.id.tv_order_status))
        var confirm: SkioAlertDialog? = null
        await("the confirmation") { confirm = ShadowDialog.getShownDialogs().filterIsInstance<SkioAlertDialog>().firstOrNull { it.isShowing }; confirm != null }
        assertTrue(confirm!!.findViewById<TextView>(R.id.tv_message).text.contains("今日剩余取消机会:3次"))
        tap(confirm!!.findViewById(R.id.btn_positive))

        val reasons = Robolectric.buildActivity(UpdateCancelReasonActivity::class.java, nextStarted(detail)).setup().get()
        val rv = reasons.findViewById<RecyclerView>(R.id.mRecyclerView)
        await("the reasons") { frame(); rv.childCount > 1 }
        rv.getChildAt(1).performClick()
        tap(reasons.findViewById(R.id.mSubmitBtn))

        assertEquals(MainActivity::class.java.name, nextStarted(reasons).component!!.className)
        assertEquals(9, server.state.orders.first { it.orderNo == "OH1201" }.status)
        assertEquals("联系不上乘客", OrderHistoryRoutes.cancelReasons["OH1201"])
    }

    @Test
    fun noCancelBeyondTheAllowedTimes() {
        server.state.driver("13830000013").apply { OrderHistoryRoutes.cancels[uid] = MutableList(3) { LocalDate.now() } }
        val detail = pickUpScreen("13830000013", "OH1301")
        tap(detail.findViewById(R.id.tv_order_status))

        await("the refusal") { ShadowToast.getTextOfLatestToast() == "今日取消次数已达上限" }
        assertTrue(server.calls("app-bff/v1/orders/driverCancel").none { it.body.contains("OH1301") })
        assertEquals(1, server.state.orders.first { it.orderNo == "OH1301" }.status)
    }

    /** The detail of an order the driver is on the way to pick up, once it offers to cancel. */
    private fun pickUpScreen(phone: String, orderNo: String): OrderDetailActivity {
        val driver = server.state.driver(phone).apply { auditStatus = 2 }
        server.state.orders.add(State.Order(orderNo, driver.uid).apply { status = 1 })
        logIn(phone)
        val intent = Intent().putExtra("ORDER_NO_EXTRA", orderNo)
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
        await("the cancel offer") { detail.findViewById<TextView>(R.id.tv_order_status).text == "取消订单" }
        return detail
    }
}
