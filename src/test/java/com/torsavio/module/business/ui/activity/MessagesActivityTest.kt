package com.torsavio.module.business.ui.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import com.bralevex.library.activity.ui.list.ActivityListActivity
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.util.storage.SPUtil
import com.dorrenor.module.personmodule.WithdrawDetailActivity
import com.torsavio.module.business.R
import com.torsavio.module.business.testsupport.AppTest
import com.torsavio.standin.MessageRoutes
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MessagesActivityTest : AppTest() {

    @Before
    fun loggedOutAfterFirstRun() {
        UserCacheModel.instance.clearUser()
        SPUtil.putBoolean("ACTIVITY_SHOWED", true)
    }

    /** The shown view whose text contains [text], once the screen has laid it out. */
    private fun shown(a: Activity, text: String): View {
        var found: View? = null
        await("\"$text\" on screen") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            found = ArrayList<View>().also { a.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
                .firstOrNull { it.isShown }
            found != null
        }
        return found!!
    }

    @Test
    fun messagesAreListedReadDeletedAndOpened() {
        val driver = server.state.driver("13820000011").apply { auditStatus = 2 }
        val box = MessageRoutes.mailbox(driver)
        box.system.add(MessageRoutes.SystemMsg("提现成功", "您的提现已到账", 102, "W100"))
        box.events.add(MessageRoutes.EventMsg("冲单奖励活动", "本周完成20单奖励100元", 2, "9"))
        val home = Robolectric.buildActivity(MainActivity::class.java, logIn("13820000011")).setup().get()

        // 首页消息卡片：关闭一条通知，从首页删除
        (shown(home, "冲单奖励活动").parent as View).findViewById<View>(R.id.iv_close).performClick()
        await("the notice to leave the home card") { box.events[0].homeFlag == 1 }
        // 工具栏的消息图标打开消息中心
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        while (shadowOf(home).nextStartedActivity != null) Unit
        home.findViewById<View>(R.id.iv_menu_icon).performClick()
        val messages = Robolectric.buildActivity(MessagesActivity::class.java, nextStarted(home)).setup().get()

        val withdrawMsg = shown(messages, "提现成功")
        await("all messages read") { box.system.all { it.msgRead == 2 } }
        (withdrawMsg.parent as View).performClick()
        val withdraw = nextStarted(messages)
        assertEquals(WithdrawDetailActivity::class.java.name, withdraw.component!!.className)
        assertEquals("W100", withdraw.getStringExtra("withdrawNo"))

        shown(messages, "通知").performClick()
        val notice = shown(messages, "冲单奖励活动")
        assertEquals(Activity.RESULT_OK, shadowOf(messages).resultCode)
        (notice.parent as View).performClick()
        assertEquals(ActivityListActivity::class.java.name, nextStarted(messages).component!!.className)
    }
}
