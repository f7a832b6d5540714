package com.bralevex.library.activity.tianpeng.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.bralevex.library.activity.R
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.dorrenor.ordermodule.tap
import com.torsavio.module.business.ui.activity.HomeTest
import com.torsavio.module.business.ui.activity.MessagesActivity
import com.torsavio.module.business.webview.WebViewActivity
import com.torsavio.standin.IncentiveRoutes
import com.torsavio.standin.MessageRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MyIntegralTest : HomeTest() {

    private fun shown(a: Activity, text: String) = shown(a.window.decorView, text, whole = true)

    private fun shown(root: View, text: String) = shown(root, text, whole = true)

    private fun drain(a: Activity) {
        while (shadowOf(a).nextStartedActivity != null || shadowOf(a.application).nextStartedActivity != null) Unit
    }

    /** From the home screen's messages, the points message opens the driver's points; returns that screen's intent. */
    private fun pointsScreen(phone: String): Intent {
        val main = home(phone) { MessageRoutes.mailbox(this).system.add(MessageRoutes.SystemMsg("积分上线", "每日签到领积分", 114, null)) }
        drain(main)
        tap(main.findViewById(com.torsavio.module.business.R.id.iv_menu_icon))
        val messages = Robolectric.buildActivity(MessagesActivity::class.java, started(main, MessagesActivity::class.java)).setup().get()
        drain(messages)
        tap(shown(messages, "积分上线").parent as View)
        return nextStarted(messages).also { assertEquals(MyIntegralActivity::class.java.name, it.component!!.className) }
    }

    private fun mine(c: com.torsavio.standin.StandInServer.Call) = c.headers["token"] == UserCacheModel.instance.user.token

    @Test
    fun aPointsMessageOpensThePointsWhereTheCheckInRaisesTheBalanceAndTheLinksOpenDetailsAndMall() {
        val points = Robolectric.buildActivity(MyIntegralActivity::class.java, pointsScreen("13890000011")).setup().get()
        val balance = points.findViewById<TextView>(R.id.total_integral)
        awaitText(balance, "0")
        shown(points.findViewById<View>(R.id.list), "完成订单")

        tap(shown(points, "签到"))
        awaitText(balance, "10")
        assertEquals("已签到", ShadowToast.getTextOfLatestToast())
        assertFalse(shown(points, "已签到").isEnabled)
        assertEquals(1, server.calls("points/v1/driver_points/sign_in").count { mine(it) })

        drain(points)
        tap(points.findViewById(R.id.integral_details))
        val details = Robolectric.buildActivity(IntegralDetailsListActivity::class.java, nextStarted(points)).setup().get()
        shown(details, "每日签到")
        shown(details, "+10积分")

        // 积分商城：装了商城 app 走 deep link，否则打开网页并注入 pointsMallBridge
        drain(points)
        tap(points.findViewById(R.id.integral_mall))
        val mall = Uri.parse(nextStarted(points).dataString)
        assertEquals("mallapp", mall.scheme)
        assertEquals(UserCacheModel.instance.user.token, mall.getQueryParameter("token"))
        assertEquals("LX", mall.getQueryParameter("brand_no"))
        shadowOf(points.application).checkActivities(true)
        tap(points.findViewById(R.id.integral_mall))
        val web = nextStarted(points)
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("pointsMallBridge", web.getStringExtra("interface_name"))
        assertEquals(server.calls("points/v1/driver_points/info").last().let { "http://${it.headers["host"]}/points/mall" },
            web.getStringExtra("r_url"))
    }

    @Test
    fun aSecondCheckInTheSameDayIsRefusedAndLeavesTheBalance() {
        val intent = pointsScreen("13890000012")
        val first = Robolectric.buildActivity(MyIntegralActivity::class.java, intent).setup().get()
        val stale = Robolectric.buildActivity(MyIntegralActivity::class.java, intent).setup().get() // 签到前打开的另一页
        tap(shown(first, "签到"))
        awaitText(first.findViewById(R.id.total_integral), "10")

        tap(shown(stale, "签到"))
        await("the refusal") { ShadowToast.getTextOfLatestToast() == "今日已签到" }
        assertEquals(10, IncentiveRoutes.points(server.state.driver("13890000012")).balance)
        assertEquals(1, IncentiveRoutes.points(server.state.driver("13890000012")).details.size)
    }
}
