package com.dorrenor.ordermodule

import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import com.bralevex.library.LocationRepository
import com.bralevex.library.aop.aspect.ViewClickAspect
import com.bralevex.library.location.common.entity.VenusLocation
import com.dorrenor.widget.slide.SlideRightView
import com.torsavio.module.business.ui.activity.HomeTest
import com.torsavio.standin.OrderRoutes
import com.torsavio.standin.State
import java.time.Duration
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** A driver with an order in service, back on its page through home's restore dialog. */
abstract class Serving : HomeTest() {

    @Before
    fun noOrderCached() {
        LocationRepository.getInstance().clearCurrentOrder()
        OrderRoutes.epidemicCities.clear()
        val clicks = ViewClickAspect.aspectOf() // 恢复订单弹窗的防重复点击，时钟每个测试从头开始
        ViewClickAspect::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(clicks, 0)
    }

    /** Logs [phone] in with an order at [status] (passenger 13912345678, 西直门 → 国贸, about 6 km) and taps 确定 on the restore dialog. */
    fun serving(phone: String, status: Int = 1, setUp: State.Order.() -> Unit = {}): Pair<OrderOperationActivity, State.Order> {
        lateinit var order: State.Order
        val main = home(phone) {
            order = State.Order("S$phone", uid).apply {
                this.status = status; startAddress = "西直门"; endAddress = "国贸"; passengerPhone = "13912345678"
                endLat = 39.9087; endLon = 116.4675
                setUp()
            }
            server.state.orders.add(order)
        }
        at(39.9087, 116.3975)
        await("the restore dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        while (shadowOf(main).nextStartedActivity != null) Unit
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE))
        grantAsked(main)
        val page = generateSequence { nextStarted(main) }.first { it.component?.className == OrderOperationActivity::class.java.name }
        return Robolectric.buildActivity(OrderOperationActivity::class.java, page).setup().get() to order
    }

    /** The step the action bar offers. */
    fun step(page: OrderOperationActivity): TextView = page.findViewById<SlideRightView>(R.id.btn_slide_view).findViewById(R.id.tv_option)

    /** The driver's position (the location SDK's latest fix). */
    fun at(lat: Double, lon: Double) = LocationRepository.getInstance().saveLocation(VenusLocation().apply {
        latitude = lat; longitude = lon; address = "北京市"
    })

    /** Slides the page's action bar all the way right, as a driver confirms a step. */
    fun slide(page: OrderOperationActivity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // 两次滑动至少间隔 2 秒
        val bar = page.findViewById<SlideRightView>(R.id.btn_slide_view)
        val y = bar.height / 2f
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float) = bar.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, 10f)
        for (i in 1..10) touch(MotionEvent.ACTION_MOVE, 10f + bar.width * i / 10f)
        touch(MotionEvent.ACTION_UP, bar.width.toFloat())
        shadowOf(Looper.getMainLooper()).idle()
    }
}
