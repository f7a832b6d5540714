package com.dorrenor.module.personmodule

import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.LocationRepository
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.util.storage.SPUtil
import com.torsavio.module.basecommon.config.NavSettingConfig
import com.bralevex.library.location.common.entity.VenusLocation
import com.bralevex.library.login.InputMobileActivity
import com.torsavio.module.basecommon.tcp.TcpUtil
import com.torsavio.standin.PersonRoutes
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PersonalCenterTest : PersonTest() {

    @Test
    fun theAccountIconOpensThePersonalCentreWithItsMenuActivitiesAndAuditHintAndItsEntriesOpenTheirScreens() {
        val center = center("13850000001") {
            infoAudit = 1
            PersonRoutes.person(this).activities.add(PersonRoutes.Activity("春季奖励", "http://127.0.0.1/a.png", "http://127.0.0.1/a"))
        }
        val audit = center.findViewById<TextView>(R.id.user_info_audit)
        await("the audit hint") { audit.text.toString() == "资料待完善" }
        assertEquals(View.VISIBLE, center.findViewById<View>(R.id.audit_hint).visibility)
        await("the activities") { center.findViewById<RecyclerView>(R.id.rv_activities).adapter?.itemCount == 1 }

        tap(center, entry(center, "行程"))
        assertEquals(com.dorrenor.ordermodule.OrderListActivity::class.java.name, nextStarted(center).component!!.className)
    }

    private fun setting(phone: String) = setting(center(phone))

    @Test
    fun theSettingEntryOpensTheSettingsWhoseLogOutTakesTheDriverBackToTheLogin() {
        val setting = setting("13850000002")

        tap(setting, setting.findViewById(R.id.btn_log_out))
        tap(setting, ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive))

        assertEquals(InputMobileActivity::class.java.name, nextStarted(setting).component!!.className)
        assertFalse(LocationRepository.instance.isLoggedIn())
    }

    @Test
    fun theSelfTestChecksTheConnectionThePositionAndTheAccountAndPointsTheOfflineDriverToTheWorkbench() {
        val setting = setting("13850000003")
        startLongConnection()
        await("the long connection") { TcpUtil.instance.isConnected() }
        shadowOf(setting.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        LocationRepository.instance.saveLocation(VenusLocation().apply { latitude = 39.9087; longitude = 116.3975 })
        val infos = server.calls("app-bff/v1/drivers/info").size

        tap(setting, setting.findViewById(R.id.ll_detection))
        val next = nextStarted(setting)
        assertEquals(SelfTestActivity::class.java.name, next.component!!.className)
        val test = Robolectric.buildActivity(SelfTestActivity::class.java, next).setup().get()

        val status = test.findViewById<TextView>(R.id.tv_test_status)
        await("the result", 30) { Thread.sleep(100); status.text.toString() == "检测完成" }
        assertEquals(infos + 1, server.calls("app-bff/v1/drivers/info").size)
        assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.VISIBLE),
            listOf(R.id.loginTabResultNet, R.id.loginTabResultLocation, R.id.loginTabResultAccount, R.id.loginTabResultWork)
                .map { test.findViewById<View>(it).visibility })
    }

    @Test
    fun theNavigationSettingsKeepTheAutoOpenSwitchWhereTheOrderScreensReadIt() {
        val setting = setting("13850000004")
        SPUtil.saveObject("nav_setting_config", NavSettingConfig()) // 还没设置过：不自动打开导航
        tap(setting, setting.findViewById(R.id.ll_nav_setting))
        val next = nextStarted(setting)
        assertEquals(NavigateSettingActivity::class.java.name, next.component!!.className)
        val first = Robolectric.buildActivity(NavigateSettingActivity::class.java, next).setup()
        val switch = first.get().findViewById<CompoundButton>(R.id.auto_nav_switch)
        assertFalse(switch.isChecked)
        switch.performClick()
        first.pause().stop().destroy()

        assertTrue(SPUtil.getObject("nav_setting_config", NavSettingConfig::class.java)!!.isAutoOpenNavigation)
        val again = Robolectric.buildActivity(NavigateSettingActivity::class.java, next).setup().get()
        assertTrue(again.findViewById<CompoundButton>(R.id.auto_nav_switch).isChecked)

        // 缓存的司机没有城市码：不查询，也不留下加载框
        UserCacheModel.instance.user.cityCode = null
        Robolectric.buildActivity(NavigateSettingActivity::class.java, next).setup()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
