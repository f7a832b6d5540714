package com.torsavio.module.business.ui.activity

import android.os.Looper
import android.widget.Button
import com.torsavio.module.business.R
import com.torsavio.standin.HomeRoutes
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DriverAgreementTest : HomeTest() {

    @After
    fun realClock() {
        RxJavaPlugins.reset()
    }

    @Test
    fun aDriverWhoHasNotAgreedReadsTheAgreementForTenSecondsAgreesAndGoesOnline() {
        val main = home("13810000021")
        val work = HomeRoutes.work(server.state.driver("13810000021"))
        videoWatchedToday(main)
        val starts = server.calls("app-bff/v1/cars/start").size

        tapStart(main)

        val open = started(main, SecureProtocolActivity::class.java)
        assertEquals(starts, server.calls("app-bff/v1/cars/start").size)
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val agreement = Robolectric.buildActivity(SecureProtocolActivity::class.java, open).setup().get()
        val agree = agreement.findViewById<Button>(R.id.btn_agree)
        await("the countdown") { clock.triggerActions(); agree.text == "我已阅读（10s）" }
        clock.advanceTimeBy(9, TimeUnit.SECONDS)
        await("one second left") { agree.text == "我已阅读（1s）" }
        assertFalse(agree.isEnabled)
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        await("the button enabled") { agree.isEnabled }
        assertEquals("我已阅读", agree.text.toString())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // 防重复点击的间隔
        agree.performClick()

        await("the agreement saved") { work.protocolAgreed == HomeRoutes.protocolVersion }
        await("the agreement closed") { agreement.isFinishing }
        grantAsked(main)
        await("the driver online") { work.status == 1 }
    }
}
