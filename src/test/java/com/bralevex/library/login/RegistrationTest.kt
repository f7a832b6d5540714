package com.bralevex.library.login

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.util.storage.SPUtil
import com.dorrenor.module.personmodule.UserDataAuditStatusActivity
import com.torsavio.module.business.R
import com.torsavio.module.business.testsupport.AppTest
import com.torsavio.module.business.ui.activity.MainActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegistrationTest : AppTest() {

    @Before
    fun loggedOut() {
        UserCacheModel.instance.clearUser()
        SPUtil.putBoolean("ACTIVITY_SHOWED", true)
    }

    /** Logs in a driver whose application stands at [auditStatus] and opens the registration screen. */
    private fun registration(phone: String, auditStatus: Int, failMsg: String? = null): RegisterActivity {
        server.state.driver(phone).apply { this.auditStatus = auditStatus; this.failMsg = failMsg }
        val next = logIn(phone)
        assertEquals(RegisterActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(RegisterActivity::class.java, next).setup().get()
    }

    @Test
    fun aDriverInReviewSeesTheStatusAndCanLogOut() {
        val register = registration("13800000011", UserEntity.AuthStatus.AUTH_PROCESSING.state)
        val content = register.findViewById<TextView>(R.id.tv_content)!!
        await("the audit status") { content.text == register.getString(R.string.str_register_content_3) }
        assertEquals(View.GONE, register.findViewById<View>(R.id.btn_register)!!.visibility)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // 防重复点击的间隔
        register.findViewById<View>(R.id.tv_menu)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()

        assertEquals(InputMobileActivity::class.java.name, nextStarted(register).component!!.className)
        assertTrue(UserCacheModel.instance.user.token.isEmpty())
    }

    @Test
    fun aRejectedDriverSeesTheReasonAndMayApplyAgain() {
        val register = registration("13800000012", UserEntity.AuthStatus.AUTH_FAIL.state, "驾驶证照片不清晰")
        val summary = register.findViewById<TextView>(R.id.tv_summary)!!

        await("the rejection reason") { summary.text.contains("驾驶证照片不清晰") }
        assertEquals(View.VISIBLE, register.findViewById<View>(R.id.btn_register)!!.visibility)
    }

    @Test
    fun theQualificationReviewShowsWhyItWasRejected() {
        val phone = "13800000013"
        server.state.driver(phone).apply { auditStatus = 2; infoAudit = 4; failMsg = "从业资格证已过期" }
        assertEquals(MainActivity::class.java.name, logIn(phone).component!!.className)

        val audit = Robolectric.buildActivity(UserDataAuditStatusActivity::class.java).setup().get()

        await("the review result") { audit.findViewById<TextView>(R.id.failed_reason)?.text == "从业资格证已过期" }
        assertEquals("资料待完善", audit.findViewById<TextView>(R.id.status_hint)!!.text)
    }

    @Test
    fun anExpiredLoginIsToldAfterOneRetry() {
        UserCacheModel.instance.saveUser(UserEntity().apply {
            token = "no-longer-valid"
            auditStatus = UserEntity.AuthStatus.AUTH_PROCESSING.state
        })
        val before = server.calls("app-bff/v1/drivers/info").size

        Robolectric.buildActivity(RegisterActivity::class.java).setup()

        await("the expiry message") { ShadowToast.getTextOfLatestToast() == "登录已过期，请重新登录" }
        assertEquals(before + 2, server.calls("app-bff/v1/drivers/info").size)
    }
}
