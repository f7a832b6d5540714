package com.bralevex.library.login

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.util.storage.SPUtil
import com.dorrenor.widget.viewgroup.VerificationCodeInputView
import com.torsavio.module.business.R
import com.torsavio.module.business.testsupport.AppTest
import com.torsavio.module.business.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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

    /** 输入手机号，收到验证码后进入验证码页 */
    private fun codeScreen(): LoginActivity {
        val mobile = Robolectric.buildActivity(InputMobileActivity::class.java).setup().get()
        mobile.findViewById<EditText>(R.id.et_mobile)!!.setText(phone)
        mobile.findViewById<View>(R.id.btn_get_verify_code)!!.performClick()
        val next = nextStarted(mobile)
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        await("the SMS code") { server.state.codes[phone] != null }
        return login
    }

    private fun type(login: Activity, code: String) {
        val boxes = login.findViewById<VerificationCodeInputView>(R.id.verificationCodeInput)!!
        code.forEachIndexed { i, c -> (boxes.getChildAt(i) as EditText).setText(c.toString()) }
    }

    @Test
    fun phoneAndSmsCodeLogAnAuditedDriverIntoHome() {
        server.state.driver(phone).auditStatus = 2
        val login = codeScreen()

        type(login, server.state.codes[phone]!!)

        assertEquals(MainActivity::class.java.name, nextStarted(login).component!!.className)
        val token = UserCacheModel.instance.user.token
        assertEquals(phone, server.state.tokens[token]!!.phone)
    }

    @Test
    fun aWrongCodeIsRefusedAndNobodyIsLoggedIn() {
        val login = codeScreen()
        val code = server.state.codes[phone]!!
        val wrong = String.format("%04d", (code.toInt() + 1) % 10000)

        type(login, wrong)

        await("the server's refusal shown") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertTrue(UserCacheModel.instance.user.token.isEmpty())
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
