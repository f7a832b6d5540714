package com.dorrenor.ordermodule

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.util.storage.SPUtil
import com.torsavio.module.business.testsupport.AppTest
import com.torsavio.standin.State
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrderListTest : AppTest() {

    @Before
    fun loggedOut() {
        UserCacheModel.instance.clearUser()
        SPUtil.putBoolean("ACTIVITY_SHOWED", true)
    }

    @Test
    fun theHistoryListsTheDriversOrdersAndOpensTheDetail() {
        val driver = server.state.driver("13830000001").apply { auditStatus = 2 }
        server.state.orders.add(State.Order("OH0001", driver.uid).apply { status = 6; startAddress = "西直门"; endAddress = "国贸" })
        logIn("13830000001")
        val list = Robolectric.buildActivity(OrderListActivity::class.java, Intent()).setup().get()

        val rv = list.findViewById<RecyclerView>(R.id.orderRecyclerView)
        await("the orders") { frame(); rv.childCount > 1 }
        assertEquals("西直门", rv.getChildAt(0).findViewById<TextView>(R.id.orderAddressStart).text.toString())
        assertEquals("已完成", rv.getChildAt(0).findViewById<TextView>(R.id.orderStatus).text.toString())
        rv.getChildAt(0).performClick()
        val detail = nextStarted(list)
        assertEquals(OrderDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("OH0001", detail.getStringExtra("ORDER_NO_EXTRA"))
    }

    @Test
    fun theHistoryStopsAtItsLastPage() {
        val driver = server.state.driver("13830000002").apply { auditStatus = 2 }
        repeat(12) { server.state.orders.add(State.Order("OH02%02d".format(it), driver.uid).apply { status = 6 }) }
        logIn("13830000002")
        val list = Robolectric.buildActivity(OrderListActivity::class.java, Intent()).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.orderRecyclerView)
        await("the first page") { frame(); rv.childCount > 0 }

        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        await("the second page") { frame(); rv.adapter!!.itemCount == 13 }
        rv.scrollToPosition(12)
        await("the end of the list") { frame(); list.findViewById<View>(R.id.load_more_load_end_view)?.isShown == true }

        val mine = server.calls("app-bff/v1/orders").filter { it.headers["token"] == UserCacheModel.instance.user.token }
        assertEquals(listOf("1", "2"), mine.map { it.query["pageNum"] })
    }

    @Test
    fun anIncentiveListsTheOrdersItCounts() {
        val driver = server.state.driver("13830000003").apply { auditStatus = 2 }
        val start = System.currentTimeMillis() - 3600_000
        server.state.orders.add(State.Order("OH0301", driver.uid).apply { status = 6; createTime = start - 1 })
        server.state.orders.add(State.Order("OH0302", driver.uid).apply { status = 6 })
        server.state.orders.add(State.Order("OH0303", driver.uid).apply { status = 9 })
        logIn("13830000003")
        val intent = Intent().putExtra("FROM_ACTIVITY", true).putExtra("ACTIVITY_ID", "A1").putExtra("START_DATE", start)
        val list = Robolectric.buildActivity(OrderListActivity::class.java, intent).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.orderRecyclerView)
        await("the counted orders") { frame(); rv.childCount > 0 }

        rv.getChildAt(0).performClick()
        assertEquals("OH0302", nextStarted(list).getStringExtra("ORDER_NO_EXTRA"))
        assertEquals(2, rv.adapter!!.itemCount)
        assertEquals("A1", server.calls("app-bff/v1/rewardActivity/getOrderList").last().query["activityId"])
    }
}
