package com.bralevex.library.login

import android.view.View
import android.widget.EditText
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.util.storage.SPUtil
import com.torsavio.module.business.R
import com.torsavio.module.business.testsupport.AppTest
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChangePhoneTest : AppTest() {

    @Before
    fun loggedOut() {
        UserCacheModel.instance.clearUser()
        SPUtil.putBoolean("ACTIVITY_SHOWED", true)
    }

    @Test
    fun theNewNumberIsConfirmedBySmsAndTheDriverLogsInAgain() {
        val driver = server.state.driver("13800000021").apply { auditStatus = 2 }
        logIn("13800000021")
        val update = Robolectric.buildActivity(UpdateMobileActivity::class.java).setup().get()

        update.findViewById<View>(R.id.btn_update_mobile)!!.performClick()
        val input = Robolectric.buildActivity(InputNewMobileActivity::class.java, nextStarted(update)).setup().get()
        input.findViewById<EditText>(R.id.et_mobile)!!.setText("139 0000 0021")
        input.findViewById<View>(R.id.btn_get_verify_code)!!.performClick()
        val codeIntent = nextStarted(input)
        assertTrue(codeIntent.getBooleanExtra("IS_UPDATE_MOBILE", false))
        val login = Robolectric.buildActivity(LoginActivity::class.java, codeIntent).setup().get()
        await("the SMS code to the new number") { server.state.codes["13900000021"] != null }
        assertEquals("2", server.calls("app-bff/v1/login/verify_code").last().json()["type"].asString)
        type(login, server.state.codes["13900000021"]!!)

        assertEquals(InputMobileActivity::class.java.name, nextStarted(login).component!!.className)
        assertSame(driver, server.state.drivers["13900000021"])
        assertNull(server.state.drivers["13800000021"])
        assertTrue(UserCacheModel.instance.user.token.isEmpty())
    }

    @Test
    fun theNumberChangesOnlyOnceADay() {
        server.state.driver("13800000022").apply { auditStatus = 2; phoneChangedOn = LocalDate.now() }
        logIn("13800000022")
        val update = Robolectric.buildActivity(UpdateMobileActivity::class.java).setup().get()

        update.findViewById<View>(R.id.btn_update_mobile)!!.performClick()

        await("the refusal") { ShadowToast.getTextOfLatestToast() == "每日仅能修改一次" }
        assertNull(shadowOf(update).nextStartedActivity)
    }
}
