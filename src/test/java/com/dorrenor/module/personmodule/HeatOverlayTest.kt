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
    fun theHeatMapDrawsTheAreasAroundTheDriverAndRatesTheDriversSpot() {
        server.state.driver("13910000021").apply { auditStatus = 2 }
        logIn("13910000021")
        LocationRepository.instance.saveLocation(VenusLocation().apply {
            latitude = 39.9087; longitude = 116.3975; cityCode = "110100"; address = "天安门广场"
        })

        val heat = Robolectric.buildActivity(HeatOverlayActivity::class.java, Intent()).setup().get()

        val map = heat.findViewById<ViewGroup>(R.id.rootView).children.filterIsInstance<MapView>().first().map
        await("the heat areas") { map.overlays.count { it is Polygon } == 2 }
        val asked = server.calls().last { it.path.startsWith("app-bff-common/v1/heatMap/") }
        assertEquals("39.9087", asked.query["lat"])
        assertEquals("110100", asked.query["cityCode"])
        await("the rating of the driver's spot") {
            heat.findViewById<TextView>(R.id.tv_order_desc).text == "该区域订单需求旺盛，前往可更快接单"
        }
    }
}
