package com.bralevex.library.login

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.permission.PermissionActivity
import com.bralevex.library.util.storage.SPUtil
import com.torsavio.module.business.R
import com.torsavio.module.business.testsupport.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ConsentTest : AppTest() {

    @Before
    fun firstRun() {
        UserCacheModel.instance.clearUser()
        SPUtil.putBoolean("ACTIVITY_SHOWED", false)
        SPUtil.putBoolean("PROTOCOL_BRAND_DIALOG_SHOWED", false)
    }

    @Test
    fun permissionsAreExplainedAndAskedThenTheAgreementThenThePhoneNumber() {
        val mobile = Robolectric.buildActivity(InputMobileActivity::class.java).setup().get()
        val explain = Robolectric.buildActivity(LoginPermissionActivity::class.java, nextStarted(mobile)).setup().get()
        assertEquals(4, explain.findViewById<ViewGroup>(R.id.loginPerItemContainer)!!.childCount)

        explain.findViewById<View>(R.id.loginPerBtnConfirm)!!.performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val ask = nextStarted(explain)
        assertEquals(PermissionActivity::class.java.name, ask.component!!.className)
        val request = Robolectric.buildActivity(PermissionActivity::class.java, ask).setup().get()
        val asked = org.robolectric.Shadows.shadowOf(request).lastRequestedPermission.requestedPermissions
        assertTrue(asked.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        request.onRequestPermissionsResult(1001, asked, IntArray(asked.size) { PackageManager.PERMISSION_GRANTED })

        // the system's permission screen is started too; the app's next screen follows it
        val back = generateSequence { nextStarted(explain) }.first { it.component != null }
        assertEquals(InputMobileActivity::class.java.name, back.component!!.className)
        assertTrue(SPUtil.getBoolean("ACTIVITY_SHOWED", false))
        val again = Robolectric.buildActivity(InputMobileActivity::class.java).setup().get()
        val agreement = ShadowDialog.getLatestDialog()
        assertTrue(agreement.isShowing)
        agreement.findViewById<View>(R.id.tv_agree).performClick()
        assertFalse(agreement.isShowing)
        assertTrue(SPUtil.getBoolean("PROTOCOL_BRAND_DIALOG_SHOWED", false))
        assertFalse(again.isFinishing)
    }

    @Test
    fun refusingTheAgreementLeaves() {
        SPUtil.putBoolean("ACTIVITY_SHOWED", true)
        val mobile = Robolectric.buildActivity(InputMobileActivity::class.java).setup().get()

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_disagree).performClick()

        assertTrue(mobile.isFinishing)
        assertFalse(SPUtil.getBoolean("PROTOCOL_BRAND_DIALOG_SHOWED", false))
    }
}
