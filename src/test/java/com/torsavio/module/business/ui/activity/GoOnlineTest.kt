package com.torsavio.module.business.ui.activity

import android.os.Looper
import android.widget.TextView
import com.torsavio.module.basecommon.event.TiredEvent
import com.torsavio.module.basecommon.ui.PreventTiredDialog
import com.torsavio.module.business.R
import org.greenrobot.eventbus.EventBus
import org.robolectric.shadows.ShadowDialog
import com.torsavio.standin.HomeRoutes
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoOnlineTest : HomeTest() {

    @Test
    fun theStartButtonTakesTheDriverOnlineWithItsPositionAndTheStopButtonOfflineWithAFatigueAlert() {
        val main = home("13810000011") { it.protocolAgreed = HomeRoutes.protocolVersion }
        val work = HomeRoutes.work(server.state.driver("13810000011"))
        videoWatchedToday(main)
        val status = main.findViewById<TextView>(R.id.tv_work_operate)
        assertEquals("出车", status.text.toString())

        tapStart(main)

        await("the driver online") { work.status == 1 }
        assertEquals(39.9087, work.lat!!, 1e-6)
        assertEquals(116.3975, work.lon!!, 1e-6)
        assertEquals("东城区天安门广场", work.addr)
        awaitText(status, "听单中")

        // 长连接推来疲劳提醒；司机已连续在线五小时
        EventBus.getDefault().post(TiredEvent())
        work.onlineSince -= 5 * 3600_000L
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // 防重复点击的间隔
        main.findViewById<TextView>(R.id.btn_right).performClick()

        await("the driver offline") { work.status == 0 }
        awaitText(status, "出车")
        await("the fatigue alert") { ShadowDialog.getShownDialogs().any { it is PreventTiredDialog } }
        val alert = ShadowDialog.getShownDialogs().last { it is PreventTiredDialog }
        assertEquals("您已连续驾驶超过4小时，请停车休息20分钟后再出车",
            alert.findViewById<TextView>(R.id.tv_tired_message).text.toString())
    }
}
