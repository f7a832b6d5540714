package com.torsavio.module.business.ui.activity

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.DriverWorkViewModel
import com.bralevex.library.LocationRepository
import com.bralevex.library.location.common.entity.VenusLocation
import com.bralevex.library.netty.protobuf.NettyService
import com.bralevex.library.permission.PermissionActivity
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.util.storage.SPUtil
import com.torsavio.module.basecommon.tcp.TcpUtil
import com.torsavio.module.business.R
import com.torsavio.module.business.testsupport.AppTest
import com.torsavio.standin.HomeRoutes
import com.torsavio.standin.State
import com.efs.sdk.base.newsharedpreferences.SharedPreferencesUtils
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** A logged-in driver on the workbench, with the permissions granted, GPS on and a position. */
abstract class HomeTest : AppTest() {

    @Before
    fun loggedOutWithGps() {
        UserCacheModel.instance.clearUser()
        SPUtil.putBoolean("ACTIVITY_SHOWED", true)
        DriverWorkViewModel.setUseNewFlow(false)
        // 每个测试的时钟从头开始，防重复点击记下的上次点击时间要一起归零
        for (c in listOf("com.bralevex.library.ViewClickKt", "com.bralevex.library.CommonUtil")) {
            Class.forName(c).getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO
        )
        SharedPreferencesUtils.getSharedPreferences(app, "LastLoginTime").edit().clear().commit() // 今天还没看培训视频
        // 登录时 GPS 关着（定位设置在测试之间保留）
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
    }

    private var opened: ActivityController<MainActivity>? = null

    /** The workbench closes at the end, as the driver leaves the app: its presenter lets go of the events and the long connection. */
    @After
    fun closeHome() {
        opened?.destroy()
    }

    /** Logs [phone] in as an audited driver and opens the workbench the app opens next. */
    fun home(phone: String, setUp: State.Driver.(HomeRoutes.Work) -> Unit = {}): MainActivity {
        val d = server.state.driver(phone).apply { auditStatus = 2 }
        d.setUp(HomeRoutes.work(d))
        val next = logIn(phone)
        // 进首页前打开 GPS
        val lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        opened = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        return opened!!.get()
    }

    /** 今天的培训视频已看过 */
    fun videoWatchedToday(main: MainActivity) {
        SharedPreferencesUtils.getSharedPreferences(main, "LastLoginTime").edit()
            .putString("LoginTime", SimpleDateFormat("yyyy-MM-dd").format(Date())).commit()
    }

    /** The host starts the long-connection service the app asked for. */
    fun startLongConnection() {
        val services = shadowOf(RuntimeEnvironment.getApplication())
        generateSequence { services.nextStartedService }.filter { it.component?.className == NettyService::class.java.name }
            .forEach { Robolectric.buildService(NettyService::class.java, it).create().startCommand(0, 1) }
    }

    /** Waits for the long connection, gives the driver a position, then taps the start button as a driver does. */
    fun tapStart(main: MainActivity) {
        startLongConnection()
        await("the long connection") { TcpUtil.instance.isConnected() }
        LocationRepository.instance.saveLocation(VenusLocation().apply { // 定位缓存里的最新位置
            latitude = 39.9087; longitude = 116.3975; district = "东城区"; aoiName = "天安门广场"
        })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // 防重复点击的间隔
        while (shadowOf(main).nextStartedActivity != null) Unit
        main.findViewById<View>(R.id.fl_work_operate).performClick()
        grantAsked(main)
    }

    /** Waits until [view] shows [text], letting the screen's animations run. */
    fun awaitText(view: TextView, text: String) = await("\"$text\"") {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        view.text.toString() == text
    }

    /** A user's tap past the click debounce, once what [screen] opened before is taken. */
    fun tap(screen: Activity, view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // 防重复点击的间隔
        while (shadowOf(screen).nextStartedActivity != null || shadowOf(screen.application).nextStartedActivity != null) Unit
        view.performClick()
    }

    /** The shown view under [root] whose text contains [text] (is [text], when [whole]), once laid out. */
    fun shown(root: View, text: String, whole: Boolean = false): View {
        var found: View? = null
        await("\"$text\" on screen") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (root is RecyclerView) { // 列表在整屏里排开
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
                root.layout(0, 0, 1080, 3000)
            }
            found = ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
                .firstOrNull { it.isShown && (!whole || (it as TextView).text.toString() == text) }
            found != null
        }
        return found!!
    }

    /** The system's answer to the permission request the screen opened: every permission granted. */
    fun grantAsked(from: Activity) {
        val screen = Robolectric.buildActivity(PermissionActivity::class.java, nextStarted(from)).setup()
        val ask = screen.get()
        val asked = shadowOf(ask).lastRequestedPermission
        ask.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        shadowOf(ask).nextStartedActivity // 系统的权限弹框
        screen.pause().stop().destroy() // 申请页关闭，回到原页面
    }
}
