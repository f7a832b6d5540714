package com.torsavio.module.business.service

import android.app.NotificationManager
import android.content.Intent
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.util.app.ActivityLifecycleManager
import com.bralevex.library.util.storage.SPUtil
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTTransmitMessage
import com.torsavio.module.basecommon.tasks.AppInitializer
import com.torsavio.module.business.broadcast.NotificationClickReceiver
import com.torsavio.module.business.testsupport.AppTest
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.module.business.webview.WebViewActivity
import com.torsavio.standin.MessageRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Stack

@RunWith(RobolectricTestRunner::class)
class GetuiPushTest : AppTest() {

    @Before
    fun loggedOutAfterFirstRun() {
        UserCacheModel.instance.clearUser()
        SPUtil.putBoolean("ACTIVITY_SHOWED", true)
    }

    @Test
    fun clientIdIsSavedAndATappedPushOpensTheMessage() {
        val driver = server.state.driver("13820000021").apply { auditStatus = 2 }
        val home = Robolectric.buildActivity(MainActivity::class.java, logIn("13820000021")).setup()
        val app = RuntimeEnvironment.getApplication()

        // 出车时初始化个推（MainPresenter.openPage → AppInitializer.initSdk），个推把 clientId 交给 GetuiIntentService
        AppInitializer.initSdk(app, false)
        var started: Intent? = null
        await("the Getui service to start") {
            started = generateSequence { shadowOf(app).nextStartedService }
                .firstOrNull { it.component?.className == GetuiIntentService::class.java.name } ?: started
            started != null
        }
        Robolectric.buildService(GetuiIntentService::class.java, started).create().startCommand(0, 1)
        await("the client id to be saved") { MessageRoutes.mailbox(driver).clientId == started!!.getStringExtra("clientid") }

        // 应用在后台时收到透传消息：通知栏提醒（登录页等留在栈里的页面也已不在前台）
        home.pause().stop()
        (ActivityLifecycleManager::class.java.getDeclaredField("foregroundActivityStack")
            .apply { isAccessible = true }.get(ActivityLifecycleManager) as Stack<*>).clear()
        val notice = MessageRoutes.EventMsg("新活动上线", "点击查看详情", 0, null).also { MessageRoutes.mailbox(driver).events.add(it) }
        val payload = """{"messageNo":"${notice.messageNo}","title":"新活动上线","summary":"点击查看详情","contextType":0}"""
        val push = Intent(app, GetuiIntentService::class.java).putExtra(GTIntentService.EXTRA_ACTION, GTIntentService.GET_MSG_DATA)
            .putExtra(GTIntentService.EXTRA_TRANSMIT, GTTransmitMessage().apply { setPayload(payload.toByteArray()) })
        Robolectric.buildService(GetuiIntentService::class.java, push).create().startCommand(0, 2)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("新活动上线", shadowOf(notification).contentTitle)

        // 点击通知：广播到 NotificationClickReceiver，打开首页，首页打开这条消息的详情
        val tap = shadowOf(notification.contentIntent)
        assertTrue(tap.isBroadcast)
        NotificationClickReceiver().onReceive(app, tap.savedIntent)
        home.newIntent(nextStarted(home.get()))
        val next = nextStarted(home.get())
        assertEquals(WebViewActivity::class.java.name, next.component!!.className)
        assertEquals(notice.messageNo, next.getStringExtra("messageNo"))
    }
}
