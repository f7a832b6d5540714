package com.torsavio.module.basecommon.tcp

import android.app.job.JobScheduler
import android.os.Looper
import android.widget.TextView
import com.bralevex.library.TcpServiceManager
import com.bralevex.library.location.common.entity.VenusLocation
import com.dorrenor.ordermodule.OrderOperationActivity
import com.dorrenor.ordermodule.dialog.OrdersDialog
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.activity.HomeTest
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.standin.HomeRoutes
import com.torsavio.standin.State
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LongConnectionTest : HomeTest() {

    /** An audited driver who has agreed and watched today's video, online through the start button. */
    private fun online(phone: String): Pair<MainActivity, State.Driver> {
        val main = home(phone) { it.protocolAgreed = HomeRoutes.protocolVersion }
        videoWatchedToday(main)
        tapStart(main)
        val driver = server.state.driver(phone)
        await("the driver online") { HomeRoutes.work(driver).status == 1 }
        return main to driver
    }

    /** A fix handed on as LocationHelper hands each one on (its location SDK stays bound to the first test's host). */
    private fun fix() {
        Thread.sleep(200)
        TcpUtil.instance.reportLocation(VenusLocation().apply { latitude = 39.9087; longitude = 116.3975 })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun anOnlineDriverReportsItsPositionAcknowledgesPushesAndReconnectsAfterADrop() {
        val (_, driver) = online("13840000011")
        assertTrue(server.tcp.isOnline(driver.uid))

        await("a position on the long connection") {
            fix()
            server.tcp.received.any { it.uid == driver.uid && it.type == 101 && it.body.contains("39.9087,116.3975") }
        }

        val summaries = server.calls("app-bff/v1/today").size
        val push = server.tcp.push(driver.uid, TcpServiceManager.PUSH_HOME_REFRESH, "", true)
        await("the push acknowledged") { push in server.tcp.acked }
        await("today's summary refreshed") { server.calls("app-bff/v1/today").size > summaries }

        // 连接断开：位置发送屡次失败后客户端断开，10 秒后重连
        server.tcp.drop(driver.uid)
        await("the client to notice", 20) { fix(); !TcpUtil.instance.isConnected() }
        await("the connection back", 20) { server.tcp.isOnline(driver.uid) }
    }

    @Test
    fun aDispatchedOrderPopsUpAndItsCountdownOpensTheOrder() {
        val (main, driver) = online("13840000012")
        val order = State.Order("LC12", driver.uid).apply { startAddress = "西直门"; endAddress = "国贸" }
        server.state.orders.add(order)

        server.tcp.dispatch(order)

        await("the new-order popup") { ShadowDialog.getShownDialogs().any { it is OrdersDialog && it.isShowing } }
        val popup = ShadowDialog.getShownDialogs().last { it is OrdersDialog }
        assertEquals("西直门", popup.findViewById<TextView>(R.id.tv_starting_point_address).text.toString())
        assertEquals("国贸", popup.findViewById<TextView>(R.id.tv_ending_point_address).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val operation = started(main, OrderOperationActivity::class.java)
        assertEquals("LC12", operation.getStringExtra("ORDER_NO_EXTRA"))
    }

    @Test
    fun aCancelWhileThePopupShowsClosesItWithTheReason() {
        val (_, driver) = online("13840000013")
        val order = State.Order("LC13", driver.uid).also { server.state.orders.add(it) }
        server.tcp.dispatch(order)
        await("the new-order popup") { ShadowDialog.getShownDialogs().any { it is OrdersDialog && it.isShowing } }
        val popup = ShadowDialog.getShownDialogs().last { it is OrdersDialog }

        server.tcp.cancel(order, "乘客已取消订单")

        await("the popup closed") { !popup.isShowing }
        val told = ShadowDialog.getLatestDialog()
        assertEquals("乘客已取消订单", told.findViewById<TextView>(R.id.tv_message).text.toString())
    }

    @Test
    fun aRefusedAuthenticationRefetchesTheDriver() {
        val main = home("13840000014") { it.protocolAgreed = HomeRoutes.protocolVersion }
        val driver = server.state.driver("13840000014")
        server.state.tokens.values.removeIf { it === driver } // 令牌在别处失效

        startLongConnection()

        await("the refusal") { server.tcp.authRefused.any { it.endsWith("@" + driver.uid) } }
        val jobs = main.getSystemService(JobScheduler::class.java)
        await("the driver refetched") { jobs.allPendingJobs.any { it.service.className.endsWith("GetUserInfoIntentService") } }
        assertFalse(TcpUtil.instance.isConnected())
    }
}
