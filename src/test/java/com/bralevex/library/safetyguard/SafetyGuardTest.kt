package com.bralevex.library.safetyguard

import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.safetyguard.ui.SafetyActivity
import com.bralevex.library.safetyguard.ui.driver.DriverSafetyGuardView
import com.bralevex.library.safetyguard.ui.view.BaseExpandTextView
import com.dorrenor.ordermodule.OrderOperationActivity
import com.dorrenor.ordermodule.tap
import com.torsavio.module.business.ui.activity.HomeTest
import com.torsavio.standin.State
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SafetyGuardTest : HomeTest() {

    @Test
    fun theShieldOnTheOrderPageOpensTheSafetyCentreWhichDialsThePoliceOrThePlatform() {
        home("13910000031")
        await("the app config") { CommonCacheModel.instance.commonConfig.safePhone != null }
        val driver = server.state.driver("13910000031")
        server.state.orders.add(State.Order("HS3101", driver.uid).apply { status = 1 })
        val order = Robolectric.buildActivity(OrderOperationActivity::class.java,
            Intent().putExtra("ORDER_NO_EXTRA", "HS3101")).setup().get()

        val guard = order.window.decorView.findViewById<ViewGroup>(R.id.float_drag_layout_id).getChildAt(0) as DriverSafetyGuardView
        val content = guard.getChildAt(0) as ViewGroup
        val title = content.children.first { it is BaseExpandTextView } as BaseExpandTextView
        await("the shield's title") { title.findViewById<TextView>(title.textViewResourceId)?.text?.toString() == "安全中心" }
        tap(content.children.first { it is ImageView })
        val safety = Robolectric.buildActivity(SafetyActivity::class.java, nextStarted(order)).setup().get()
        tap(safety.findViewById(R.id.btn_call_110))
        assertEquals("tel:110", shadowOf(safety).nextStartedActivity.data.toString())
        tap(safety.findViewById(R.id.btn_call_server))
        val dial = shadowOf(safety).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:" + server.state.config["safePhone"], dial.data.toString())
    }
}
