package com.bralevex.library.covid

import android.app.Activity
import android.content.Intent
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import com.bralevex.library.RegionRepository
import com.bralevex.library.baselibrary.viewgroup.gallerycamera.GalleryCameraView
import com.bralevex.library.covid.view.CovidReportCameraItemView
import com.bralevex.library.covid.view.CovidReportEditItemView
import com.bralevex.library.covid.view.CovidReportSelectItemView
import com.bralevex.library.takephoto.allow
import com.bralevex.library.takephoto.camera.record.activity.TakeVideoActivity
import com.bralevex.library.takephoto.camera.video.activity.RecordVideoCameraActivity
import com.bralevex.library.takephoto.forResult
import com.bralevex.library.util.storage.SPUtil
import com.dorrenor.ordermodule.frame
import com.dorrenor.ordermodule.tap
import com.dorrenor.widget.dialog.loading.SkioAlertDialog
import com.google.gson.JsonParser
import com.torsavio.module.business.ui.activity.HomeTest
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.standin.HealthRoutes
import com.torsavio.standin.HomeRoutes
import com.torsavio.standin.WebRoutes
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File

/** The daily health report that the start button asks for: commitment, report, result, detail, going online; the disinfection video. */
@RunWith(RobolectricTestRunner::class)
class HealthReportTest : HomeTest() {

    @Before
    fun commitmentNotYetSigned() = SPUtil.putBoolean("PROMPT_COMMITMENT", true)

    @Test
    fun theDriverReportsFromTheStartPromptAndThenGoesOnline() {
        val main = home("13910000001") { it.protocolAgreed = HomeRoutes.protocolVersion; it.healthCode = 102006 }
        val work = HomeRoutes.work(server.state.driver("13910000001"))
        lastReport("13910000001", """{"nucleicAcidReport":"report_pic/na.jpg","nucleicAcidDate":"2026-01-02"}""")
        videoWatchedToday(main)

        tapStart(main)
        await("the report prompt") { ShadowDialog.getShownDialogs().any { it is SkioAlertDialog && it.isShowing } }
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive))
        val commitment = Robolectric.buildActivity(CommitmentActivity::class.java, started(main, CommitmentActivity::class.java)).setup().get()
        tap(commitment.findViewById(R.id.btn_agree_and_authorize))
        val edit = Robolectric.buildActivity(CovidReportEdit::class.java, nextStarted(commitment)).setup().get()
        // 规则要求的核酸报告照片从上次的申报带出
        await("the rule and the last report") { RegionRepository.isLoaded() && edit.findViewById<CovidReportSelectItemView>(R.id.covidReportEditDocumentDate).result == "2026/01/02" }
        edit.findViewById<CovidReportEditItemView>(R.id.covidReportEditTemperature).edit.setText("36.5")
        tap(edit.findViewById(R.id.covidReportEditAddress))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.submit))
        assertEquals("北京市市辖区东城区东华门街道", edit.findViewById<CovidReportSelectItemView>(R.id.covidReportEditAddress).result)
        edit.findViewById<CovidReportEditItemView>(R.id.covidReportEditAddressDetail).edit.setText("东华门大街1号")
        tap(edit.findViewById(R.id.covidReportCheckItemNo))
        tap(edit.findViewById(R.id.covidReportEditCommit))

        val result = Robolectric.buildActivity(CovidReportFinishActivity::class.java, nextStarted(edit)).setup().get()
        val sent = server.calls("app-bff/v1/drivers/health/insert").last().json()
        assertEquals("report_pic/na.jpg", sent.get("nucleicAcidReport").asString)
        assertEquals("东华门街道", sent.get("street").asString)
        await("the result") { result.findViewById<TextView>(R.id.state_title).text == "审核通过" }
        tap(result.findViewById(R.id.goToDetail))
        val detail = Robolectric.buildActivity(CovidReportDetail::class.java, nextStarted(result)).setup().get()
        await("the detail") { detail.findViewById<CovidReportEditItemView>(R.id.covidReportDetailTemperature).result == "36.5" }
        assertEquals("东华门大街1号", detail.findViewById<CovidReportEditItemView>(R.id.covidReportDetailAddressDetail).result)
        tap(result.findViewById(R.id.goToHomePage))
        assertEquals(MainActivity::class.java.name, nextStarted(result).component!!.className)

        tapStart(main)
        await("the driver online") { work.status == 1 }
    }

    @Test
    fun aFeverIsRejectedAndTheNextStartAsksForTheReportAgain() {
        val main = home("13910000002") { it.protocolAgreed = HomeRoutes.protocolVersion }
        val work = HomeRoutes.work(server.state.driver("13910000002"))
        lastReport("13910000002", """{"contactAddress":"北京市市辖区东城区东华门街道","province":"北京市","city":"市辖区",
            "area":"东城区","street":"东华门街道","detailedAddress":"东华门大街1号","driverFamilySymptom":0,"nucleicAcidReport":"report_pic/na.jpg","nucleicAcidDate":"2026-01-02"}""")
        SPUtil.putBoolean("PROMPT_COMMITMENT", false)
        videoWatchedToday(main)
        val edit = Robolectric.buildActivity(CovidReportEdit::class.java, Intent(main, CovidReportEdit::class.java)).setup().get()
        await("the last report") { edit.findViewById<CovidReportEditItemView>(R.id.covidReportEditAddressDetail).result == "东华门大街1号" }
        edit.findViewById<CovidReportEditItemView>(R.id.covidReportEditTemperature).edit.setText("37.8")
        tap(edit.findViewById(R.id.covidReportEditCommit))

        val result = Robolectric.buildActivity(CovidReportFinishActivity::class.java, nextStarted(edit)).setup().get()
        await("the result") { result.findViewById<TextView>(R.id.state_title).text == "审核未通过" }
        assertEquals(102007, work.healthCode)

        tapStart(main)
        await("the report prompt") { ShadowDialog.getShownDialogs().any { it is SkioAlertDialog && it.isShowing } }
        val prompt = ShadowDialog.getLatestDialog()
        assertEquals("健康上报未通过，请重新上报", prompt.findViewById<TextView>(R.id.tv_message).text.toString())
        tap(prompt.findViewById(R.id.btn_positive))
        val again = started(main, CovidReportEdit::class.java)
        assertEquals(true, again.getBooleanExtra("EXTRA_AGAIN", false))
        assertEquals(0, work.status)
    }

    @Test
    fun theDisinfectionVideoIsRecordedCompressedAndUploaded() {
        val main = home("13910000003") { it.protocolAgreed = HomeRoutes.protocolVersion }
        HealthRoutes.health(server.state.driver("13910000003")).rule["disinfectionVideo"] = 1
        lastReport("13910000003", """{"contactAddress":"北京市市辖区东城区东华门街道","province":"北京市","city":"市辖区",
            "area":"东城区","street":"东华门街道","detailedAddress":"东华门大街1号","driverFamilySymptom":0,"nucleicAcidReport":"report_pic/na.jpg","nucleicAcidDate":"2026-01-02"}""")
        SPUtil.putBoolean("PROMPT_COMMITMENT", false)
        SPUtil.putBoolean("ACTIVITY_SHOWED", true)
        val edit = Robolectric.buildActivity(CovidReportEdit::class.java, Intent(main, CovidReportEdit::class.java)).setup().get()
        await("the last report") { edit.findViewById<CovidReportEditItemView>(R.id.covidReportEditAddressDetail).result == "东华门大街1号" }
        edit.findViewById<CovidReportEditItemView>(R.id.covidReportEditTemperature).edit.setText("36.5")
        val video = edit.findViewById<CovidReportCameraItemView>(R.id.covidReportEditVideo)
        val slot = video.findViewById<GalleryCameraView>(R.id.covidReportCameraItemRecycler)

        /** 点视频格子，在弹出的选项里选 [option] */
        fun choose(option: String) {
            await("the video slot") { frame(); slot.childCount > 0 }
            tap(slot.getChildAt(0))
            tap(ArrayList<View>().also { ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(it, option, View.FIND_VIEWS_WITH_TEXT) }.first())
            allow(edit)
        }

        /** 录制视频 → 系统相机录下 [seconds] 秒的片段（宿主没有解复用器：片段的轨道交给 Robolectric 的 MediaExtractor） */
        fun record(seconds: Int, sample: ByteArray): TakeVideoActivity {
            choose("录制视频")
            val take = Robolectric.buildActivity(TakeVideoActivity::class.java, started(edit, TakeVideoActivity::class.java)).setup().get()
            allow(take)
            frame()
            val recordIntent = forResult(take) { it.component?.className == RecordVideoCameraActivity::class.java.name }.intent
            val record = Robolectric.buildActivity(RecordVideoCameraActivity::class.java, recordIntent).setup().get()
            val capture = forResult(record) { it.action == MediaStore.ACTION_VIDEO_CAPTURE }.intent
            val out = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.pathSegments
            val clip = File(record.getExternalFilesDir(null), out.drop(1).joinToString("/")).apply { writeBytes(sample) }
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.path), MediaFormat.createVideoFormat("video/avc", 320, 240), sample)
            ShadowMediaMetadataRetriever.addMetadata(clip.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "${seconds * 1000}")
            shadowOf(record).receiveResult(capture, Activity.RESULT_OK, Intent())
            shadowOf(take).receiveResult(recordIntent, shadowOf(record).resultCode, shadowOf(record).resultIntent)
            return take
        }

        val tooLong = record(45, ByteArray(4096) { 1 })
        await("the refusal") { ShadowToast.getTextOfLatestToast() == "视频时间过长，请重新选择！" }
        assertTrue(tooLong.isFinishing)
        assertEquals(emptyList<String>(), slot.getResult())

        // 相册里选的视频查不到本地路径：收起选取，不崩溃
        choose("从相册选择")
        val pick = Robolectric.buildActivity(TakeVideoActivity::class.java, started(edit, TakeVideoActivity::class.java)).setup().get()
        allow(pick)
        val gallery = forResult(pick) { it.action == Intent.ACTION_PICK }.intent
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/video/media/404")))
        assertTrue(pick.isFinishing)

        val sample = ByteArray(8192) { it.toByte() }
        record(12, sample)
        await("the compressed clip uploaded") { frame(); slot.getResult().isNotEmpty() }
        val key = slot.getResult().single()
        assertTrue(key, key.startsWith("report_video/") && key.endsWith("-transcoded-level-3_rstart_0_rend_.mp4")) // 旋转角度写在文件名里
        assertArrayEquals(sample, WebRoutes.files[key]) // 重新封装后的片段就是录下的样本
        val sent = server.calls("app-bff/v1/drivers/health/insert").size
        tap(edit.findViewById(R.id.covidReportEditCommit))
        await("the report") { server.calls("app-bff/v1/drivers/health/insert").size > sent }
        assertEquals(key, server.calls("app-bff/v1/drivers/health/insert").last().json().get("disinfectionVideo").asString)
    }

    /** The driver's report of an earlier day, as the server keeps it. */
    private fun lastReport(phone: String, fields: String) {
        val r = JsonParser.parseString(fields).asJsonObject
        r.addProperty("id", "0"); r.addProperty("reportDate", "2026-01-02"); r.addProperty("status", 1)
        HealthRoutes.health(server.state.driver(phone)).reports.add(r)
    }
}
