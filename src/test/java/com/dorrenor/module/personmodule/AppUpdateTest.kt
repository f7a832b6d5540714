package com.dorrenor.module.personmodule

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.bralevex.library.LxRepository
import com.bralevex.library.TcpServiceManager
import com.bralevex.library.aop.aspect.ViewClickAspect
import com.bralevex.library.appupdate.AppUpdate
import com.bralevex.library.appupdate.dialog.UpdateDialog
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.module.business.webview.WebViewActivity
import com.torsavio.standin.PersonRoutes
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppUpdateTest : PersonTest() {

    /** The update singleton and the dialog's click debounce belong to the test's own app. */
    @Before
    fun freshUpdate() {
        AppUpdate::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        ViewClickAspect::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(ViewClickAspect.aspectOf(), 0)
    }

    /** The workbench's own update check has been answered (nothing new then). */
    private fun homeChecked(main: MainActivity): MainActivity {
        val token = UserCacheModel.instance.user.token
        await("the workbench's update check") { server.calls("app-bff/v1/appupgrade").any { it.headers["token"] == token } }
        return main
    }

    private fun about(phone: String): AboutUsActivity {
        val setting = setting(center(homeChecked(home(phone))))
        tap(setting, setting.findViewById(R.id.ll_about))
        return opened(setting, AboutUsActivity::class.java)
    }

    @Test
    fun aboutShowsTheVersionAndTheAgreementAndItsUpdateCheckDownloadsAndInstallsTheNewVersion() {
        server.state.config["agreement"] = server.baseUrl() + "h5/agreement"
        LxRepository.instance.setConfigLoaded(false) // 这次启动还没取过配置
        val about = about("13850000401")
        assertEquals("司机端 V1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
        tap(about, about.findViewById(R.id.ll_service_agreement))
        val page = nextStarted(about)
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals(server.baseUrl() + "h5/agreement", page.getStringExtra("r_url"))

        val apk = ByteArray(5000) { it.toByte() }
        PersonRoutes.person(server.state.driver("13850000401")).release = PersonRoutes.Release("2.0.0", "修复已知问题", false, apk)
        tap(about, about.findViewById(R.id.ll_check_version))
        await("the update dialog") { ShadowDialog.getLatestDialog() is UpdateDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("修复已知问题", dialog.findViewById<TextView>(R.id.msg_root).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.iv_close).visibility)
        dialog.findViewById<View>(R.id.tv_update_now).performClick()

        val install = nextStarted(about)
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        val file = File(about.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "appupdate/2.0.0.apk")
        assertArrayEquals(apk, file.readBytes())
    }

    @Test
    fun aForcedUpdateFromTheServerShowsAnUpdateDialogTheDriverCannotClose() {
        val main = homeChecked(home("13850000402"))
        PersonRoutes.person(server.state.driver("13850000402")).release = PersonRoutes.Release("2.0.0", "必须升级", true, ByteArray(10))

        val uid = server.state.driver("13850000402").uid
        startLongConnection()
        await("the long connection") { server.tcp.isOnline(uid) }
        server.tcp.push(uid, TcpServiceManager.PUSH_FORCE_UPDATE, "", true)

        await("the update dialog") { ShadowDialog.getLatestDialog() is UpdateDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.iv_close).visibility)
        assertFalse(shadowOf(dialog).isCancelable)
    }

    @Test
    fun withoutANewVersionTheCheckSaysTheAppIsUpToDate() {
        val about = about("13850000403")
        tap(about, about.findViewById(R.id.ll_check_version))
        await("the answer") { ShadowToast.getTextOfLatestToast() == "目前APP是最新版本" }
        assertFalse(ShadowDialog.getLatestDialog() is UpdateDialog)
    }
}
