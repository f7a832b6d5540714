package com.bralevex.library.login

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.util.storage.SPUtil
import com.torsavio.module.business.testsupport.AppTest
import com.torsavio.module.business.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.torsavio.module.business.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTest() {

    private val phone = "13800000001"

    @Before
    fun loggedOutAfterFirstRun() {
        UserCacheModel.instance.clearUser()
        SPUtil.putBoolean("ACTIVITY_SHOWED", true)
    }

    @Test
    fun phoneAndSmsCodeLogAnAuditedDriverIntoHome() {
        server.state.driver(phone).auditStatus = 2
        val login = codeScreen(phone)

        type(login, server.state.codes[phone]!!)

        assertEquals(MainActivity::class.java.name, nextStarted(login).component!!.className)
        val token = UserCacheModel.instance.user.token
        assertEquals(phone, server.state.tokens[token]!!.phone)
    }

    @Test
    fun aWrongCodeIsRefusedAndNobodyIsLoggedIn() {
        val login = codeScreen(phone)
        val code = server.state.codes[phone]!!
        val wrong = String.format("%04d", (code.toInt() + 1) % 10000)

        type(login, wrong)

        await("the server's refusal shown") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertTrue(UserCacheModel.instance.user.token.isEmpty())
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun aNewCodeCanBeAskedForOnlyAfterSixtySeconds() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            val login = codeScreen(phone)
            val limit = login.findViewById<TextView>(R.id.tv_get_verify_code_limit)!!
            val again = login.findViewById<TextView>(R.id.tv_get_verify_code_again)!!
            await("the countdown") { clock.triggerActions(); limit.text == "60s" }
            assertEquals(View.GONE, again.visibility)

            clock.advanceTimeBy(59, TimeUnit.SECONDS)
            await("one second left") { limit.text == "1s" }
            assertEquals(View.GONE, again.visibility)

            clock.advanceTimeBy(1, TimeUnit.SECONDS)
            await("the resend link") { again.visibility == View.VISIBLE }
            assertEquals(View.GONE, limit.visibility)
            val sent = server.calls("app-bff/v1/login/verify_code").size
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // 防重复点击的间隔
            again.performClick()
            await("a second code request") { server.calls("app-bff/v1/login/verify_code").size > sent }
        } finally {
            RxJavaPlugins.reset()
        }
    }
}
