package com.bralevex.library.appeal.list.ui

import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.appeal.AppealTest
import com.bralevex.library.appeal.R
import com.bralevex.library.appeal.edit.ui.AppealEditDetailActivity
import com.google.android.material.tabs.TabLayout
import com.torsavio.standin.AppealRoutes
import com.torsavio.standin.State
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppealTabsTest : AppealTest() {

    @Test
    fun thePersonalCentreOpensThePunishmentTabAndTheFrozenOrderTab() {
        val complaint = AppealRoutes.Punish(false, "服务投诉", "乘客投诉绕路", "扣除服务分2分")
        val frozen = AppealRoutes.Punish(true, "订单冻结", "行程轨迹异常", "冻结订单收入", "AP0101").apply { state = 1 }
        val controller = appeals("13900000001", complaint, frozen)
        val tabs = controller.get()

        val first = tabs.fragment1.requireView().findViewById<RecyclerView>(R.id.list)
        await("the punishment") { row(first, R.id.punish_title, "服务投诉") != null }
        val item = row(first, R.id.punish_title, "服务投诉")!!
        assertEquals("乘客投诉绕路", item.findViewById<TextView>(R.id.punish_cause).text.toString())
        assertEquals("申诉", item.findViewById<TextView>(R.id.punish_detail_btn).text.toString())

        tabs.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        await("the frozen order") { row(tabs.fragment2.requireView().findViewById(R.id.list), R.id.punish_title, "订单冻结") != null }
        val order = row(tabs.fragment2.requireView().findViewById(R.id.list), R.id.punish_title, "订单冻结")!!
        assertEquals("申诉中", order.findViewById<TextView>(R.id.punish_state).text.toString())
        assertEquals("申诉详情", order.findViewById<TextView>(R.id.punish_detail_btn).text.toString())
        assertEquals("AP0101", (order.findViewById<LinearLayout>(R.id.punish_code).getChildAt(0) as TextView).text.toString())

        // 重建（如旋转屏幕）后恢复的两个标签页各是各的
        val again = controller.recreate().get()
        assertEquals(listOf(0, 1), again.supportFragmentManager.fragments.filterIsInstance<PunishFragment>().map { it.type }.sorted())
    }

    @Test
    fun aMessageOpensAFrozenOrdersPunishmentWhoseAppealButtonOpensTheAppeal() {
        val frozen = AppealRoutes.Punish(true, "订单冻结", "行程轨迹异常", "冻结订单收入", "AP0201")
        val main = home("13900000002") {
            AppealRoutes.punishes(this).add(frozen)
            server.state.orders.add(State.Order("AP0201", uid).apply { status = 6 })
        }

        val next = routed(main, 120, "${frozen.id}:1") // 系统消息的跳转码：处置详情
        val detail = Robolectric.buildActivity(AppealOrderDetailActivity::class.java, next).setup().get()
        await("the punishment") { text(detail, R.id.punish_title) == "订单冻结" }
        assertEquals("冻结订单收入", text(detail, R.id.punish_result))

        tap(detail, detail.findViewById(R.id.punish_detail_btn))
        val edit = nextStarted(detail)
        assertEquals(AppealEditDetailActivity::class.java.name, edit.component!!.className)
        assertEquals(frozen.id, edit.getLongExtra("PARAMS_ID", -1))
        assertEquals(1, edit.getIntExtra("TYPE", -1))
    }

    @Test
    fun aComplaintWithoutOrderNumbersStillOpensItsAppeal() {
        val complaint = AppealRoutes.Punish(false, "服务投诉", "乘客投诉绕路", "扣除服务分2分")
        val main = home("13900000008") { AppealRoutes.punishes(this).add(complaint) }

        val next = routed(main, 120, "${complaint.id}:0")
        val detail = Robolectric.buildActivity(AppealOrderDetailActivity::class.java, next).setup().get()
        await("the punishment") { text(detail, R.id.punish_title) == "服务投诉" }

        tap(detail, detail.findViewById(R.id.punish_detail_btn))
        assertEquals(AppealEditDetailActivity::class.java.name, nextStarted(detail).component!!.className)
    }
}
