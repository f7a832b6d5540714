package com.dorrenor.ordermodule

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dorrenor.ordermodule.dialog.HealthCheckDialog
import com.bralevex.library.TcpServiceManager
import com.bralevex.library.http.util.VenusTimeManager
import com.dorrenor.widget.viewgroup.VerificationCodeInputView
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.standin.HomeRoutes
import com.torsavio.standin.OrderRoutes
import com.torsavio.standin.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ServeOrderTest : Serving() {

    private lateinit var asked: Intent

    /** The passenger-phone screen the page opened. */
    private fun verifyScreen(page: OrderOperationActivity): VerifyPassengerPhoneActivity {
        asked = nextStarted(page)
        return Robolectric.buildActivity(VerifyPassengerPhoneActivity::class.java, asked).setup().get()
    }

    /** The driver types the tail of the passenger's number. */
    private fun typeTail(screen: Activity, tail: String) {
        val boxes = screen.findViewById<VerificationCodeInputView>(R.id.verifyNumber)
        tail.forEachIndexed { i, c -> (boxes.getChildAt(i) as EditText).setText(c.toString()) }
    }

    /** The dialog on screen whose [id] view says [text]. */
    private fun shown(id: Int, text: String) =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(id)?.text?.toString() == text }

    /** The screen's answer comes back to the page that asked for it. */
    private fun answer(page: OrderOperationActivity, screen: Activity) =
        shadowOf(page).receiveResult(asked, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)

    @Test
    fun aRestoredOrderIsServedFromPickUpToTheBillAndTheDriverStopsWork() {
        OrderRoutes.epidemicCities.add("110100")
        val (page, order) = serving("13870000001")
        val action = step(page)
        awaitText(action, "到达上车点")

        slide(page)
        await("arrived at the pick-up point") { order.status == 2 }
        awaitText(action, "接到乘客")

        slide(page)
        val screen = verifyScreen(page)
        await("the health check") { ShadowDialog.getLatestDialog() is HealthCheckDialog }
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_denied)) // 乘客不配合
        await("the epidemic log") { OrderRoutes.epidemicLogs[order.orderNo]?.get("remark")?.asString == "乘客不配合" }
        typeTail(screen, "5678")
        assertTrue(screen.isFinishing)
        answer(page, screen)
        await("the passenger on board") { order.status == 3 }
        awaitText(action, "到达目的地")

        at(order.endLat, order.endLon)
        slide(page)
        await("arrived at the destination") { order.status == 4 }
        awaitText(action, "发送账单")
        assertEquals(20.43, order.fare, 0.001) // 13 元起步（含 3 公里）+ 超出的 2.97 公里 × 2.5 元
        val total = page.findViewById<TextView>(R.id.tv_total_fee)
        awaitText(total, "20.43")
        page.findViewById<EditText>(R.id.ed_parking_fee).setText("10")
        assertEquals("30.43", total.text.toString())

        slide(page)
        await("the bill") { OrderRoutes.bills[order.orderNo] != null }
        assertEquals(1000L, OrderRoutes.bills[order.orderNo]!!.parkingFen)
        assertEquals(5, order.status)
        val done = Robolectric.buildActivity(CompleteActivity::class.java, nextStarted(page)).setup()
        awaitText(done.get().findViewById(R.id.tv_total_fee), "30.43")
        val stops = server.calls("app-bff/v1/cars/stop").size
        tap(done.get().findViewById(R.id.tv_stop)) // 收车
        await("work stopped") { server.calls("app-bff/v1/cars/stop").size > stops }
        done.pause().stop().destroy() // 回到首页时系统关闭此页
        assertEquals(0, HomeRoutes.work(server.state.driver("13870000001")).status)
    }

    @Test
    fun aDigitTypedBeforeTheDotOfAFeeWithFullDecimalsIsKept() {
        val (page, _) = serving("13870000007", status = 4) { fare = 15.0 }
        val total = page.findViewById<TextView>(R.id.tv_total_fee)
        awaitText(total, "15.00")
        val parking = page.findViewById<EditText>(R.id.ed_parking_fee)
        parking.setText("10.25")
        parking.text.insert(0, "1")
        assertEquals("110.25", parking.text.toString())
        assertEquals("125.25", total.text.toString())
    }

    @Test
    fun anOrderThatTakesNoAddedFeesHidesTheFeeEntryAndItsBillCarriesNone() {
        val (page, order) = serving("13870000006", status = 4) { fare = 15.0; surcharge = 1 }
        awaitText(page.findViewById(R.id.tv_total_fee), "15.00")
        shown(page.findViewById(R.id.ll_no_append_fare_desc), "本订单不再追加附加费")
        assertFalse(page.findViewById<View>(R.id.ed_highway_fee).isShown)

        slide(page)
        await("the bill") { OrderRoutes.bills[order.orderNo] != null }
        val bill = OrderRoutes.bills[order.orderNo]!!
        assertEquals(0L, bill.highSpeedFen + bill.roadFen + bill.parkingFen + bill.otherFen)
        assertEquals(15.0, order.fare, 0.001)
    }

    @Test
    fun aRelayOrderAssignedDuringTheTripOpensAfterTheBill() {
        val (page, order) = serving("13870000004", status = 4) { fare = 15.0 }
        val relay = State.Order("R13870000004", order.driverUid).apply { status = 1; startAddress = "国贸"; endAddress = "望京" }
        server.state.orders.add(relay)
        awaitText(page.findViewById(R.id.tv_total_fee), "15.00")

        slide(page)
        await("the bill") { order.status == 5 }
        val complete = Robolectric.buildActivity(CompleteActivity::class.java, nextStarted(page)).setup().get()
        awaitText(complete.findViewById(R.id.tv_continue), "2秒后继续服务接力单")
        assertFalse(complete.findViewById<View>(R.id.tv_stop).isEnabled)
        val next = started(complete, OrderOperationActivity::class.java)
        assertEquals(relay.orderNo, next.getStringExtra("ORDER_NO_EXTRA"))
    }

    @Test
    fun earlyArrivalIsConfirmedAWrongPhoneTailIsRefusedAndAStaleStepIsRefused() {
        val (page, order) = serving("13870000002") { startLat = 39.93 } // 上车点在 2 公里外
        awaitText(step(page), "到达上车点")

        slide(page)
        await("the confirmation") { shown(android.R.id.message, "行程刚刚开始，确认到达乘客上车点？") != null }
        val ask = shown(android.R.id.message, "行程刚刚开始，确认到达乘客上车点？") as AlertDialog
        assertEquals(1, order.status)
        tap(ask.getButton(DialogInterface.BUTTON_POSITIVE))
        await("arrived on the second try") { order.status == 2 }
        assertEquals("1", server.calls("app-bff/v1/orders/ready").last().json().get("flag").asString)
        awaitText(step(page), "接到乘客")

        slide(page)
        val screen = verifyScreen(page)
        typeTail(screen, "1234")
        assertEquals("乘客手机号后四位错误", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        assertTrue(server.calls("app-bff/v1/orders/start").none { it.body.contains(order.orderNo) })

        order.status = 9 // 系统取消了订单，页面还不知道
        for (i in 0 until 4) (screen.findViewById<VerificationCodeInputView>(R.id.verifyNumber).getChildAt(i) as EditText).setText("")
        typeTail(screen, "5678")
        answer(page, screen)
        await("the refusal") { ShadowToast.getTextOfLatestToast() == "订单已取消" }
        assertEquals(9, order.status)
    }

    @Test
    fun aRelayOrderPushedDuringTheTripIsCancelledWithinItsCountdown() {
        val (page, order) = serving("13870000005", status = 3)
        val relay = State.Order("R13870000005", order.driverUid).apply { status = 1; startAddress = "国贸"; endAddress = "望京" }
        server.state.orders.add(relay)
        awaitText(step(page), "到达目的地")
        startLongConnection()
        await("the long connection") { server.tcp.isOnline(order.driverUid) }

        server.tcp.push(order.driverUid, TcpServiceManager.PUSH_RELAY_COUNTDOWN,
            """{"show":true,"orderNo":"${relay.orderNo}","time":${VenusTimeManager.getINSTANCE().serverTime}}""", true)

        val hint = page.findViewById<View>(R.id.root_view)
        val cancel = page.findViewById<TextView>(R.id.cancel_order)
        await("the countdown") { hint.visibility == View.VISIBLE && cancel.text.endsWith("s无责取消") }
        tap(cancel)
        await("the relay order cancelled") { relay.status == 9 }
        await("the answer") { ShadowToast.getTextOfLatestToast() == "接力单已取消" }
        assertEquals(View.GONE, hint.visibility)
        assertEquals(3, order.status)
    }

    @Test
    fun aPassengerCancellationIsShownAndEndsThePage() {
        val (page, order) = serving("13870000003")
        awaitText(step(page), "到达上车点")
        startLongConnection()
        await("the long connection") { server.tcp.isOnline(order.driverUid) }

        server.tcp.cancel(order, "乘客已取消订单")

        await("the cancellation") { shown(R.id.tv_message, "乘客已取消订单") != null }
        tap(shown(R.id.tv_message, "乘客已取消订单")!!.findViewById(R.id.btn_positive))
        started(page, MainActivity::class.java) // 回到首页（首页自己申请权限的页面可能排在它前面）
    }
}
