package com.dorrenor.module.personmodule

import android.widget.CompoundButton
import com.torsavio.standin.PersonRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModeSettingTest : PersonTest() {

    @Test
    fun theBottomBarOpensTheDispatchModeWhichShowsTheSavedFiltersAndSavesTheDriversChoice() {
        val main = home("13850000301")
        val screen = PersonRoutes.person(server.state.driver("13850000301")).screen
        screen["filterOrderStatusHxz"] = 1 // 花小猪的订单被过滤
        tap(main, main.findViewById(R.id.btn_left))
        val mode = opened(main, ModeSettingActivity::class.java)
        val didi = mode.findViewById<CompoundButton>(R.id.switch_didi_order)
        val hxz = mode.findViewById<CompoundButton>(R.id.switch_huaxiaozhu_order)
        await("the saved filters") { !didi.isActivated } // 滴滴订单由平台固定为自动接单，司机不能关
        assertTrue(didi.isChecked)
        assertFalse(hxz.isChecked)

        hxz.performClick()
        tap(mode, mode.findViewById(R.id.save_mode_setting))

        await("the saved setting") { mode.isFinishing }
        assertEquals(listOf(2, 0, 0, 0), listOf("filterOrderStatusDidi", "filterOrderStatusHxz", "filterOrderStatusHxzStation",
            "filterOrderStatusHxzAirport").map { screen[it] })
    }
}
