package com.bralevex.library.covid

import android.content.Intent
import android.widget.TextView
import com.bralevex.library.RegionRepository
import com.bralevex.library.covid.view.CovidReportEditItemView
import com.bralevex.library.covid.view.CovidReportSelectItemView
import com.bralevex.library.util.storage.SPUtil
import com.dorrenor.ordermodule.tap
import com.dorrenor.widget.dialog.loading.SkioAlertDialog
import com.google.gson.JsonParser
import com.torsavio.module.business.ui.activity.HomeTest
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.standin.HealthRoutes
import com.torsavio.standin.HomeRoutes
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The daily health report that the start button asks for: commitment, report, result, detail, going online. */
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
        val commitment = Robolectric.buildActivity(CommitmentActivity::class.java, nextStarted(main)).setup().get()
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
        val again = nextStarted(main)
        assertEquals(CovidReportEdit::class.java.name, again.component!!.className)
        assertEquals(true, again.getBooleanExtra("EXTRA_AGAIN", false))
        assertEquals(0, work.status)
    }

    /** The driver's report of an earlier day, as the server keeps it. */
    private fun lastReport(phone: String, fields: String) {
        val r = JsonParser.parseString(fields).asJsonObject
        r.addProperty("id", "0"); r.addProperty("reportDate", "2026-01-02"); r.addProperty("status", 1)
        HealthRoutes.health(server.state.driver(phone)).reports.add(r)
    }
}
