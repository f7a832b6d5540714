package com.bralevex.library

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.bralevex.library.covid.CommitmentActivity
import com.dorrenor.widget.dialog.loading.LoadingDialog
import com.dorrenor.widget.dialog.loading.SkioAlertDialog
import com.bralevex.library.covid.CovidReportFinishActivity
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.activity.HomeTest
import com.torsavio.module.business.ui.dialog.VideoDialog
import com.torsavio.standin.HomeRoutes
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The gates before going online that the workbench tests do not pass through: health report codes, the daily video. */
@RunWith(RobolectricTestRunner::class)
class StartWorkGatesTest : HomeTest() {

    @Test
    fun healthReportCodesLeadToTheReportOrItsResult() {
        val main = home("13810000031") { it.protocolAgreed = HomeRoutes.protocolVersion; it.healthCode = 102006 }
        val work = HomeRoutes.work(server.state.driver("13810000031"))
        videoWatchedToday(main)

        tapStart(main)

        await("the report prompt") { shown<SkioAlertDialog>() != null }
        val prompt = shown<SkioAlertDialog>()!!
        assertEquals(main.getString(R.string.prompt_daily_health_report), prompt.findViewById<TextView>(R.id.tv_message).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        prompt.findViewById<View>(R.id.btn_positive).performClick()
        started(main, CommitmentActivity::class.java)
        assertEquals(0, work.status)

        work.healthCode = 102008
        tapStart(main)

        started(main, CovidReportFinishActivity::class.java)
        assertEquals(0, work.status)
    }

    @Test
    fun theTrainingVideoPlaysAtTheFirstStartOfTheDayOnly() {
        val main = home("13810000032") { it.protocolAgreed = HomeRoutes.protocolVersion }
        val work = HomeRoutes.work(server.state.driver("13810000032"))
        val starts = server.calls("app-bff/v1/cars/start").size
        val loadings = ShadowDialog.getShownDialogs().count { it is LoadingDialog }

        tapStart(main)

        await("the video") { shown<VideoDialog>() != null }
        // 出车请求失败后重试一次：司机看视频时，等重试的加载框也关掉
        await("the retried start") { ShadowDialog.getShownDialogs().count { it is LoadingDialog } == loadings + 2 && shown<LoadingDialog>() == null }
        assertEquals(starts, server.calls("app-bff/v1/cars/start").size)
        shown<VideoDialog>()!!.findViewById<View>(R.id.video_close).performClick()

        tapStart(main)

        await("the driver online") { work.status == 1 }
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is VideoDialog })
    }

    private inline fun <reified T> shown(): T? = ShadowDialog.getShownDialogs().lastOrNull { it is T && it.isShowing } as T?
}
