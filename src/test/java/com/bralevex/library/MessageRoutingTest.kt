package com.bralevex.library

import android.content.Intent
import com.bralevex.library.activity.ui.list.ActivityListActivity
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.util.storage.SPUtil
import com.dorrenor.module.personmodule.WalletHomeActivity
import com.dorrenor.ordermodule.OrderDetailActivity
import com.dorrenor.ordermodule.OrderListActivity
import com.torsavio.module.basecommon.response.driver.EventMessage
import com.torsavio.module.business.testsupport.AppTest
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.module.business.ui.activity.MessagesActivity
import com.torsavio.module.business.utils.MessageNavigator
import com.torsavio.module.business.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MessageRoutingTest : AppTest() {

    @Before
    fun loggedOutAfterFirstRun() {
        UserCacheModel.instance.clearUser()
        SPUtil.putBoolean("ACTIVITY_SHOWED", true)
    }

    @Test
    fun routeCodesAndPageCodesOpenTheirScreens() {
        server.state.driver("13820000031").apply { auditStatus = 2 }
        logIn("13820000031")
        val app = RuntimeEnvironment.getApplication()
        val messages = Robolectric.buildActivity(MessagesActivity::class.java, Intent(app, MessagesActivity::class.java)).setup().get()

        // 系统消息 / 首页工具的跳转码（appCode）
        SystemMessageFragment.route(101, "NO123", messages)
        val order = nextStarted(messages)
        assertEquals(OrderDetailActivity::class.java.name, order.component!!.className)
        assertEquals("NO123", order.getStringExtra("ORDER_NO_EXTRA"))
        SystemMessageFragment.route(103, null, messages)
        assertEquals(WalletHomeActivity::class.java.name, nextStarted(messages).component!!.className)
        SystemMessageFragment.route(107, null, messages)
        assertEquals(ActivityListActivity::class.java.name, nextStarted(messages).component!!.className)
        SystemMessageFragment.route(121, null, messages)
        assertEquals(MainActivity::class.java.name, nextStarted(messages).component!!.className)

        // 通知消息的页面编号（contextType 2）
        MessageNavigator.dispatchEventMessage(EventMessage(contextType = 2, context = "3"), messages)
        assertEquals(OrderListActivity::class.java.name, nextStarted(messages).component!!.className)
        // 通知消息的链接（contextType 1）
        MessageNavigator.dispatchEventMessage(EventMessage(contextType = 1, context = "http://127.0.0.1:1/notice.html"), messages)
        assertEquals(WebViewActivity::class.java.name, nextStarted(messages).component!!.className)
    }
}
