package com.torsavio.module.business.ui.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torsavio.module.business.R
import com.torsavio.standin.MessageRoutes
import com.torsavio.standin.State
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class HomeWorkbenchTest : HomeTest() {

    @Test
    fun theWorkbenchShowsTodayToolsBannerLatestMessageAndTheOrderInService() {
        val now = System.currentTimeMillis()
        val main = home("13810000001") {
            server.state.orders.add(State.Order("H0101", uid).apply { status = 6; fare = 30.5; finishTime = now })
            server.state.orders.add(State.Order("H0102", uid).apply { status = 7; fare = 20.0; finishTime = now })
            server.state.orders.add(State.Order("H0103", uid).apply { status = 6; fare = 99.0; createTime = now - 172_800_000; finishTime = createTime })
            server.state.orders.add(State.Order("H0104", uid).apply { status = 3 })
            MessageRoutes.ads(server.state, 3).add(MessageRoutes.Ad("banner/1.png", "https://example.com/a"))
            MessageRoutes.mailbox(this).system.add(MessageRoutes.SystemMsg("限行提醒", "明日限行尾号3和8", null, null))
        }

        val count = main.findViewById<TextView>(R.id.tv_today_order_count)
        await("today's summary") { count.text == "2" }
        assertEquals("50.5", main.findViewById<TextView>(R.id.tv_today_order_amount).text.toString())
        await("the tools") { main.findViewById<RecyclerView>(R.id.rv_tools).adapter?.itemCount == 3 }
        await("the banner") { main.findViewById<View>(R.id.bannerView).visibility == View.VISIBLE }
        await("the latest message") { main.findViewById<TextView>(R.id.tv_message_content).text == "明日限行尾号3和8" }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.iv_icon_red_tip).visibility)
        await("the restore dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(main.getString(R.string.str_restore_on_service),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }
}
