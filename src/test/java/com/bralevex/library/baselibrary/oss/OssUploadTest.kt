package com.bralevex.library.baselibrary.oss

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.bralevex.library.baselibrary.entity.FileUploadEntity
import com.bralevex.library.baselibrary.http.file.FileMode
import com.bralevex.library.baselibrary.http.file.FileUploadManager
import com.bralevex.library.baselibrary.viewgroup.gallerycamera.GalleryCameraView
import com.bralevex.library.order.R
import com.bralevex.library.order.report.ReportEditActivity
import com.bralevex.library.order.report.entity.ReportListItemBean
import com.bralevex.library.takephoto.TakePhotoActivity
import com.bralevex.library.takephoto.allow
import com.bralevex.library.takephoto.jpeg
import com.bralevex.library.util.storage.SPUtil
import com.dorrenor.ordermodule.frame
import com.dorrenor.ordermodule.tap
import com.dorrenor.widget.image.preview.activity.PreviewViewActivity
import com.torsavio.module.basecommon.config.ConfigHelper
import com.torsavio.module.business.testsupport.AppTest
import com.torsavio.standin.WebRoutes
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** J25: photos picked into a form go up to OSS with STS credentials; files go up through the file service. */
@RunWith(RobolectricTestRunner::class)
class OssUploadTest : AppTest() {

    @Before
    fun freshCredentials() {
        UserCacheModel.instance.clearUser()
        SPUtil.putBoolean("ACTIVITY_SHOWED", true) // the permission notes were seen at first start
        WebRoutes.stsSeconds = 3600
        OssFactory.updateCredentialProvider(OssServiceManager.getInstance().mOss) // the OSS client outlives a test
    }

    /** Logs [phone] in, with the bucket known (the home screen fetches it), and opens a complaint's form. */
    private fun complaintForm(phone: String): ReportEditActivity {
        server.state.driver(phone).apply { auditStatus = 2 }
        logIn(phone)
        ConfigHelper.updateSts()
        await("the bucket") { EnvConfigManager.ossBucketName.isNotEmpty() }
        val intent = Intent().putExtra("EXTRA_ORDER_DATA", ReportListItemBean("OH6001"))
        return Robolectric.buildActivity(ReportEditActivity::class.java, intent).setup().get()
    }

    /** The driver taps the photo grid's add cell, chooses the gallery and picks [picture]. */
    private fun pick(form: Activity, grid: GalleryCameraView, picture: File) {
        await("the photo grid") { frame(); grid.childCount > 0 }
        tap(grid.getChildAt(grid.childCount - 1))
        choose("从相册选择")
        allow(form)
        val take = Robolectric.buildActivity(TakePhotoActivity::class.java, nextStarted(form)).setup().get()
        val gallery = shadowOf(take).nextStartedActivityForResult.intent
        shadowOf(take).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
    }

    private fun choose(item: String) = tap(ArrayList<View>().also {
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(it, item, View.FIND_VIEWS_WITH_TEXT)
    }.first())

    @Test
    fun aComplaintPhotoIsPickedUploadedToOssAndPreviewed() {
        val form = complaintForm("13860000102")
        val grid = form.findViewById<GalleryCameraView>(R.id.reportEditImgRecycler)
        val picture = File(form.cacheDir, "complaint.jpg").apply { writeBytes(jpeg()) }
        pick(form, grid, picture)

        await("the upload") { frame(); ShadowToast.getTextOfLatestToast() == "上传成功" }
        assertEquals(listOf("report_detail_pic/complaint.jpg"), grid.getResult())
        assertArrayEquals(picture.readBytes(), WebRoutes.files["report_detail_pic/complaint.jpg"])
        await("the photo in the grid") { frame(); grid.childCount == 2 }
        tap(grid.getChildAt(0))
        choose("预览大图")
        val preview = Robolectric.buildActivity(PreviewViewActivity::class.java, nextStarted(form)).setup().get()
        assertEquals(View.VISIBLE, preview.findViewById<View>(com.dorrenor.widget.R.id.preview_image).visibility)
    }

    @Test
    fun anUploadWithExpiredCredentialsIsRefused() {
        val form = complaintForm("13860000103")
        WebRoutes.stsSeconds = 0 // the credentials the app gets next have already expired
        val grid = form.findViewById<GalleryCameraView>(R.id.reportEditImgRecycler)
        pick(form, grid, File(form.cacheDir, "late.jpg").apply { writeBytes(jpeg()) })

        await("the refusal") { frame(); ShadowToast.getTextOfLatestToast() == "网络连接错误，请检查网络状态后重新上传" }
        assertEquals("PUT", server.calls("report_detail_pic/late.jpg").single().method) // refused by OSS
        assertTrue(WebRoutes.files.keys.none { it.endsWith("/late.jpg") })
        assertEquals(emptyList<String>(), grid.getResult())
    }

    @Test
    fun filesGoUpThroughTheFileServiceOneOrSeveral() {
        server.state.driver("13860000104").apply { auditStatus = 2 }
        logIn("13860000104")
        val app = RuntimeEnvironment.getApplication()
        val a = File(app.cacheDir, "a.jpg").apply { writeBytes(jpeg()) }
        val b = File(app.cacheDir, "b.jpg").apply { writeBytes(jpeg() + 1) }
        var one: Array<FileUploadEntity>? = null
        var both: Array<FileUploadEntity>? = null
        FileUploadManager.instance.upload(app, false, FileMode.MODE_PROTECTED, a) { it.onSuccess { r -> one = r } }
        FileUploadManager.instance.upload(app, false, FileMode.MODE_PROTECTED, listOf(a, b)) { it.onSuccess { r -> both = r } }

        await("the uploads") { one != null && both != null }
        assertArrayEquals(a.readBytes(), URL(one!!.single().validUrl).readBytes())
        assertEquals(listOf("a.jpg", "b.jpg"), both!!.map { it.fileName })
        assertArrayEquals(b.readBytes(), URL(both!![1].validUrl).readBytes())
    }
}
