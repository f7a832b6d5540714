package com.bralevex.library.appeal.edit.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.appeal.AppealTest
import com.bralevex.library.appeal.R
import com.bralevex.library.appeal.detail.ui.AppealDetailActivity
import com.bralevex.library.baselibrary.viewgroup.gallerycamera.GalleryCameraView
import com.bralevex.library.takephoto.TakePhotoActivity
import com.bralevex.library.takephoto.allow
import com.bralevex.library.takephoto.jpeg
import com.dorrenor.ordermodule.frame
import com.torsavio.standin.AppealRoutes
import com.torsavio.standin.State
import com.torsavio.standin.WebRoutes
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppealEditTest : AppealTest() {

    private fun editOf(intent: Intent): AppealEditDetailActivity {
        assertEquals(AppealEditDetailActivity::class.java.name, intent.component!!.className)
        val edit = Robolectric.buildActivity(AppealEditDetailActivity::class.java, intent).setup().get()
        await("the punishment") { edit.findViewById<TextView>(R.id.punish_title).text.isNotEmpty() }
        return edit
    }

    /** The appeal of a punishment under review, opened from its detail's "修改申诉信息". */
    private fun reedit(phone: String, punish: AppealRoutes.Punish): AppealEditDetailActivity {
        val tabs = appeals(phone, punish).get()
        val detail = Robolectric.buildActivity(AppealDetailActivity::class.java, open(tabs, 0, punish.typeShow)).setup().get()
        await("the appeal") { text(detail, R.id.audit_status_hint) == "审核中" }
        assertEquals("修改申诉信息", text(detail, R.id.reedit_appeal_info))
        tap(detail, detail.findViewById(R.id.reedit_appeal_info))
        return editOf(nextStarted(detail))
    }

    private fun underReview(orderNo: String) = AppealRoutes.Punish(false, "服务投诉", "乘客投诉绕路", "扣除服务分2分", orderNo).apply {
        state = 1
        appeal = AppealRoutes.Appeal().apply { typeId = 1; typeName = "乘客原因"; content = "乘客要求绕路"; orderNos = listOf(orderNo) }
    }

    @Test
    fun theDriverAppealsAFrozenOrderWithACauseItsTwoTripsAndAPhotoAndTheTabShowsTheAppealUnderReview() {
        val frozen = AppealRoutes.Punish(true, "订单冻结", "行程轨迹异常", "冻结订单收入", "AP0301", "AP0302")
        server.state.orders.add(State.Order("AP0301", server.state.driver("13900000003").uid).apply { status = 6; startAddress = "西直门" })
        server.state.orders.add(State.Order("AP0302", server.state.driver("13900000003").uid).apply { status = 6; startAddress = "国贸" })
        val tabs = appeals("13900000003", frozen)
        val edit = editOf(open(tabs.get(), 1, "订单冻结"))

        // 申诉原因
        tap(edit, edit.findViewById(R.id.select_cause))
        val causeIntent = nextStarted(edit)
        val causes = Robolectric.buildActivity(SelectAppealCauseListActivity::class.java, causeIntent).setup().get()
        await("the causes") { row(causes.findViewById(R.id.list), R.id.cause_name, "路况原因") != null }
        row(causes.findViewById(R.id.list), R.id.cause_name, "路况原因")!!.performClick()
        shadowOf(edit).receiveResult(causeIntent, shadowOf(causes).resultCode, shadowOf(causes).resultIntent)
        assertEquals("路况原因", text(edit, R.id.select_cause))

        // 申诉行程
        tap(edit, edit.findViewById(R.id.select_order))
        val orderIntent = nextStarted(edit)
        val orders = Robolectric.buildActivity(SelectAppealOrderListActivity::class.java, orderIntent).setup().get()
        val trips = listOf("西直门", "国贸")
        await("both trips") { trips.all { row(orders.findViewById(R.id.list), R.id.start_addr, it) != null } }
        for (start in trips) {
            tap(orders, row(orders.findViewById(R.id.list), R.id.start_addr, start)!!.findViewById(R.id.withdrawn_btn))
        }
        tap(orders, orders.findViewById(R.id.commit_btn))
        shadowOf(edit).receiveResult(orderIntent, shadowOf(orders).resultCode, shadowOf(orders).resultIntent)
        assertEquals("已选择2个行程", text(edit, R.id.select_order))

        // 证据图片：从相册选一张，经应用的上传传到 OSS
        val photos = edit.findViewById<GalleryCameraView>(R.id.upload_image)
        await("the photo slot") { frame(); photos.childCount > 0 }
        tap(edit, photos.getChildAt(0))
        val choices = ArrayList<View>().also { ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(it, "从相册选择", View.FIND_VIEWS_WITH_TEXT) }
        tap(edit, choices.first())
        allow(edit) // 读取相册的权限
        val take = Robolectric.buildActivity(TakePhotoActivity::class.java, nextStarted(edit)).setup().get()
        val pick = shadowOf(take).nextStartedActivityForResult
        val image = File(edit.cacheDir, "evidence.jpg").apply { writeBytes(jpeg()) }
        shadowOf(take).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        await("the upload") { frame(); photos.getResult().isNotEmpty() }
        assertEquals(listOf("appeal_pic/evidence.jpg"), photos.getResult())
        assertArrayEquals(image.readBytes(), WebRoutes.files["appeal_pic/evidence.jpg"])

        edit.findViewById<EditText>(R.id.appeal_describe).setText("当天GPS信号弱")
        tap(edit, edit.findViewById(R.id.commit_btn))
        await("the appeal") { frozen.appeal != null }
        assertEquals("路况原因", frozen.appeal.typeName)
        assertEquals(listOf("AP0301", "AP0302"), frozen.appeal.orderNos.sorted())
        assertEquals("当天GPS信号弱", frozen.appeal.content)
        assertEquals(listOf("appeal_pic/evidence.jpg"), frozen.appeal.photos)
        await("the screen closing") { edit.isFinishing }

        // 回到列表：订单处罚显示申诉中
        tabs.pause().stop().restart().start().resume()
        val list = tabs.get().fragment2.requireView().findViewById<RecyclerView>(R.id.list)
        await("the appeal on the tab") { row(list, R.id.punish_state, "申诉中") != null }
        assertEquals("申诉详情", row(list, R.id.punish_state, "申诉中")!!.findViewById<TextView>(R.id.punish_detail_btn).text.toString())
    }

    @Test
    fun anAppealUnderReviewIsChangedFromItsDetail() {
        val punish = underReview("AP0401")
        val edit = reedit("13900000004", punish)
        assertEquals("乘客原因", text(edit, R.id.select_cause))
        assertEquals("乘客要求绕路", text(edit, R.id.appeal_describe))

        edit.findViewById<EditText>(R.id.appeal_describe).setText("乘客要求绕路，有行程录音")
        tap(edit, edit.findViewById(R.id.commit_btn))

        await("the change") { punish.appeal.content == "乘客要求绕路，有行程录音" }
        assertEquals(punish.appeal.id, server.calls("app-bff/v1/risk/appeal/edit").last().json().get("appealId").asLong)
        await("the screen closing") { edit.isFinishing }
    }

    @Test
    fun anAppealWithoutACauseIsNotSent() {
        val punish = AppealRoutes.Punish(false, "服务投诉", "乘客投诉绕路", "扣除服务分2分")
        val edit = editOf(open(appeals("13900000005", punish).get(), 0, "服务投诉"))
        edit.findViewById<EditText>(R.id.appeal_describe).setText("乘客没有上车")

        tap(edit, edit.findViewById(R.id.commit_btn))

        assertEquals("请检查是否有未填内容", ShadowToast.getTextOfLatestToast())
        assertTrue(server.calls("app-bff/v1/risk/appeal/create").none { it.json().get("punishId").asLong == punish.id })
        assertFalse(edit.isFinishing)
    }

    @Test
    fun anAppealClosedWhileTheDriverEditsItIsRefusedAndTheScreenStays() {
        val punish = underReview("AP0601")
        val edit = reedit("13900000006", punish)
        AppealRoutes.audit(punish, false, "证据不足") // 司机修改时申诉已审核

        edit.findViewById<EditText>(R.id.appeal_describe).setText("补充说明")
        tap(edit, edit.findViewById(R.id.commit_btn))

        await("the refusal") { ShadowToast.getTextOfLatestToast() == "该申诉已审核，不能修改" }
        assertEquals("乘客要求绕路", punish.appeal.content)
        assertFalse(edit.isFinishing)
    }
}
