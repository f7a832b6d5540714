package com.dorrenor.module.personmodule

import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Polygon
import com.bralevex.library.LocationRepository
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.location.common.entity.VenusLocation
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
class HeatOverlayTest : AppTest() {

    @Before
    fun loggedOut() {
        UserCacheModel.instance.clearUser()
        SPUtil.putBoolean("ACTIVITY_SHOWED", true)
    }

    @Test
    fun theHeatMapDrawsTheAreasOfTheOrdersAroundTheDriverAndRatesTheDriversSpot() {
        val driver = server.state.driver("13910000021").apply { auditStatus = 2 }
        // 司机所在处发了 4 单，一公里多外发了 2 单
        for (i in 1..6) server.state.orders.add(State.Order("HM0$i", driver.uid).apply {
            startLat = if (i <= 4) 31.2304 else 31.2404; startLon = if (i <= 4) 121.4737 else 121.4837
        })
        logIn("13910000021")
        LocationRepository.instance.saveLocation(VenusLocation().apply {
            latitude = 31.2304; longitude = 121.4737; cityCode = "310100"; address = "人民广场"
        })

        val heat = Robolectric.buildActivity(HeatOverlayActivity::class.java, Intent()).setup().get()

        val map = heat.findViewById<ViewGroup>(R.id.rootView).children.filterIsInstance<MapView>().first().map
        await("the heat areas") { map.overlays.count { it is Polygon } == 2 }
        val asked = server.calls().last { it.path.startsWith("app-bff-common/v1/heatMap/") }
        assertEquals("31.2304", asked.query["lat"])
        assertEquals("310100", asked.query["cityCode"])
        await("the rating of the driver's spot") {
            heat.findViewById<TextView>(R.id.tv_order_desc).text == "该区域订单需求旺盛，前往可更快接单"
        }
    }
}
