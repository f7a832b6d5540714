package com.bralevex.library.activity.ui.list

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Polygon
import com.bralevex.library.LocationRepository
import com.bralevex.library.activity.R
import com.bralevex.library.location.common.entity.VenusLocation
import com.bralevex.library.activity.ui.detail.ActivityDetailActivity
import com.bralevex.library.activity.ui.map.FenceMapActivity
import com.bralevex.library.activity.ui.mine.ActivityMineActivity
import com.bralevex.library.activity.ui.rank.ActivityRankActivity
import com.dorrenor.ordermodule.OrderListActivity
import com.torsavio.module.business.ui.activity.main.MainBottomAdapter
import com.torsavio.module.business.ui.fragments.HomePageActivityFragment
import com.dorrenor.ordermodule.tap
import com.torsavio.module.business.ui.activity.HomeTest
import com.torsavio.standin.IncentiveRoutes
import com.torsavio.standin.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityListTest : HomeTest() {

    private val now = System.currentTimeMillis()

    /** 首页卡片记着上次的页（静态）：还原到消息页，活动也清掉 */
    @After
    fun messagesCardAgain() {
        MainBottomAdapter.setCurrentIndex(0)
        IncentiveRoutes.activities.clear()
    }

    /** 一分钟前开始、两天后结束的活动 */
    private fun activity(id: String, title: String, type: Int) =
        IncentiveRoutes.Activity(id, title, type, now - 60_000, now + 172_800_000).also { IncentiveRoutes.activities.add(it) }

    private fun shown(a: Activity, text: String) = shown(a.window.decorView, text)

    /** The list item that holds [view]. */
    private fun itemOf(view: View): View = generateSequence(view) { it.parent as? View }.first { it.parent is RecyclerView }

    private fun open(from: Activity, view: View): Activity {
        while (shadowOf(from).nextStartedActivity != null || shadowOf(from.application).nextStartedActivity != null) Unit
        tap(view)
        val next = nextStarted(from)
        return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
    }

    @Test
    fun theActivitiesToolShowsTheWeekAndTheProgressAndTheDetailOpensCountedOrdersFencesAndRewards() {
        activity("A1", "冲单奖", 1).apply {
            describe.add("活动期间完成2单奖20元，完成5单奖60元")
            ladders.add(doubleArrayOf(2.0, 20.0)); ladders.add(doubleArrayOf(5.0, 60.0))
            fences["国贸"] = "116.45,39.90;116.47,39.90;116.47,39.92"
        }
        val main = home("13890000001") {
            server.state.orders.add(State.Order("I0101", uid).apply { status = 6 })
            server.state.orders.add(State.Order("I0102", uid).apply { status = 7 })
            server.state.orders.add(State.Order("I0103", uid).apply { status = 6 })
            server.state.orders.add(State.Order("I0104", uid).apply { status = 6; createTime = now - 3_600_000 }) // 活动开始前
            server.state.orders.add(State.Order("I0105", uid).apply { status = 3 }) // 未完成
        }

        val list = open(main, itemOf(shown(main.findViewById<View>(com.torsavio.module.business.R.id.rv_tools), "活动")))
        assertEquals(ActivityListActivity::class.java, list.javaClass)
        await("this week's days") { list.findViewById<ViewGroup>(R.id.dateContainer).childCount == 7 }
        val progress = shown(list, "已完成3单") as TextView
        assertTrue(progress.text.toString(), progress.text.contains("可获得20元奖励"))
        assertEquals("冲单奖", (itemOf(progress).findViewById<TextView>(R.id.activityTitle)).text.toString())

        // 活动详情：计入的订单打开行程列表，围栏打开地图
        val detail = open(list, itemOf(progress))
        assertEquals(ActivityDetailActivity::class.java, detail.javaClass)
        val orders = detail.findViewById<View>(R.id.activityOrder)
        shown(detail, "已完成3单")
        val counted = open(detail, orders)
        assertEquals(OrderListActivity::class.java, counted.javaClass)
        assertEquals("A1", counted.intent.getStringExtra("ACTIVITY_ID"))
        val map = open(detail, detail.findViewById(R.id.openMap))
        assertEquals(FenceMapActivity::class.java, map.javaClass)
        awaitText(map.findViewById(R.id.tv_fence_name), "国贸")
        val drawn = (map.findViewById<ViewGroup>(R.id.map_view).getChildAt(0) as MapView).map
        assertEquals(1, drawn.overlays.count { it is Polygon })
        LocationRepository.instance.saveLocation(VenusLocation().apply { latitude = 39.80; longitude = 116.30 })
        tap(map.findViewById(R.id.tv_show_location))
        assertTrue(drawn.mapStatus.target.latitude < 39.88) // 视野移到围栏与当前位置之间

        // 我的奖励：已达标的活动与奖励合计
        val mine = open(list, shown(list, "我的奖励"))
        assertEquals(ActivityMineActivity::class.java, mine.javaClass)
        shown(mine, "合计奖励20")
    }

    @Test
    fun theHomeCardOpensARankingActivityOnTheRankScreenAndOthersOnTheDetail() {
        activity("R1", "排名赛", 5).apply { minOrders = 1; minPayment = 10.0; rankRewards.addAll(listOf(500.0, 300.0, 200.0)) }
        activity("A2", "冲单奖", 1).apply { ladders.add(doubleArrayOf(1.0, 10.0)) }
        val main = home("13890000002") { server.state.orders.add(State.Order("I0201", uid).apply { status = 6; fare = 400.0 }) }

        tap(shown(main.findViewById<View>(com.torsavio.module.business.R.id.mainCardView), "活动"))
        val card = main.supportFragmentManager.fragments.first { it is HomePageActivityFragment }.requireView()
            .findViewById<RecyclerView>(com.torsavio.module.business.R.id.recyclerView)
        val rank = open(main, itemOf(shown(card, "排名赛")))
        assertEquals(ActivityRankActivity::class.java, rank.javaClass)
        shown(rank, "第1档")
        val detail = open(main, itemOf(shown(card, "冲单奖")))
        assertEquals(ActivityDetailActivity::class.java, detail.javaClass)
    }
}
