package com.bralevex.library.takephoto

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.provider.MediaStore
import android.widget.TextView
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.permission.PermissionActivity
import com.bralevex.library.permission.SinglePermissionExplainDialog
import com.bralevex.library.takephoto.camera.R
import com.bralevex.library.util.storage.SPUtil
import com.bralevex.library.takephoto.camera.ocr.IDCardOcrActivity
import com.dorrenor.ordermodule.frame
import com.dorrenor.ordermodule.tap
import com.torsavio.module.business.testsupport.AppTest
import com.torsavio.module.business.webview.answer
import com.torsavio.module.business.webview.helpCentre
import com.torsavio.module.business.webview.page
import com.torsavio.module.business.webview.tap
import com.torsavio.module.business.webview.web
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

/** A small real JPEG, as a camera or the gallery gives it. */
fun jpeg(): ByteArray = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()

/** The next activity [from] started for a result that [which] picks (Robolectric keeps one queue for every screen). */
fun forResult(from: Activity, which: (Intent) -> Boolean) =
    generateSequence { shadowOf(from).nextStartedActivityForResult }.first { which(it.intent) }

/** The system camera the screen asked for takes a picture into the place it was given. */
fun camera(from: Activity) {
    val shot = forResult(from) { it.action == MediaStore.ACTION_IMAGE_CAPTURE }
    val out = shot.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.pathSegments // the app's file provider: root/path
    File(if (out[0] == "external_cache") from.externalCacheDir else from.cacheDir, out.drop(1).joinToString("/")).writeBytes(jpeg())
    shadowOf(from).receiveResult(shot.intent, Activity.RESULT_OK, Intent())
}

/** The user confirms the app's note on the permissions, if one shows, then allows the system's request. */
fun AppTest.allow(from: Activity) {
    shadowOf(Looper.getMainLooper()).idle()
    when (val note = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }) {
        is SinglePermissionExplainDialog -> note.findViewById<View>(com.bralevex.library.permission.R.id.btn_confirm).performClick()
        is AlertDialog -> note.getButton(DialogInterface.BUTTON_POSITIVE).performClick() // 多个权限的说明
    }
    val ask = Robolectric.buildActivity(PermissionActivity::class.java, started(from, PermissionActivity::class.java)).setup()
    val asked = shadowOf(ask.get()).lastRequestedPermission
    ask.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
        IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    ask.pause().stop().destroy()
}

/** J25: a web page takes a photo, picks one from the gallery and reads an ID card through the OCR screens. */
@RunWith(RobolectricTestRunner::class)
class TakePhotoTest : AppTest() {

    @Before
    fun loggedOut() {
        UserCacheModel.instance.clearUser()
        SPUtil.putBoolean("ACTIVITY_SHOWED", true) // the permission notes were seen at first start
    }

    @Test
    fun thePageTakesAPhotoPicksOneAndReadsAnIdCard() {
        val screen = helpCentre("13860000101")
        val web = screen.web
        val page = web.page()
        fun photoScreen() = Robolectric.buildActivity(TakePhotoActivity::class.java, started(screen, TakePhotoActivity::class.java)).setup().get()

        web.tap(page, "拍照")
        allow(screen)
        camera(photoScreen())
        assertTrue(File(answer(web, "onPhoto").getString("data")).length() > 0)

        web.tap(page, "从相册选择")
        allow(screen)
        val pick = photoScreen()
        val gallery = forResult(pick) { it.action == Intent.ACTION_PICK }.intent
        val picture = File(pick.cacheDir, "gallery.jpg").apply { writeBytes(jpeg()) }
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        assertTrue(File(answer(web, "onPicked").getString("data")).length() > 0)

        web.tap(page, "识别身份证")
        allow(screen)
        val starter = photoScreen()
        val ocrIntent = forResult(starter) { it.component?.className == IDCardOcrActivity::class.java.name }.intent
        val ocr = Robolectric.buildActivity(IDCardOcrActivity::class.java, ocrIntent).setup().get()
        assertEquals("身份证人像面", ocr.findViewById<TextView>(R.id.guide_title).text.toString())
        tap(ocr.findViewById(R.id.shooting_btn))
        allow(ocr)
        frame()
        tap(ocr.findViewById(R.id.camera_shutter_btn))
        camera(ocr)
        frame()
        tap(ocr.findViewById(R.id.commit_img))
        shadowOf(starter).receiveResult(ocrIntent, shadowOf(ocr).resultCode, shadowOf(ocr).resultIntent)
        assertTrue(File(answer(web, "onOcr").getString("data")).length() > 0)
    }
}
