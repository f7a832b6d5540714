/*
 * Receives route-planning results for the order detail map. On failure it hides the loading view
 * and redraws the same route after 200 ms. It counts attempts in the activity's bottomPadding, and
 * past the limit it toasts and finishes the activity. On success it draws a grey polyline and
 * fills the estimation text with distance and duration. After 500 ms it fits the map to the route
 * points within a rect built from measured view heights.
 */
package com.dorrenor.ordermodule

import android.graphics.Color
import android.graphics.Rect
import android.text.Html
import android.widget.TextView
import com.torsavio.library.map.entity.GeoPoint
import com.torsavio.library.map.entity.RouteResult
import com.torsavio.library.map.entity.TripInfo
import com.torsavio.module.basecommon.extens.formatDistance
import com.dorrenor.widget.toast.ToastNotifier
import com.dorrenor.widget.viewgroup.ReBoundFrameLayout
import com.bralevex.library.RouteCallback
import com.bralevex.library.baselibrary.utils.GlobalTool
import com.bralevex.library.util.base.StringUtil
import java.math.BigDecimal

class OrderDetailRouteCallback(
    private val activity: OrderDetailActivity,
    private val padding: Int,
    private val start: GeoPoint,
    private val end: GeoPoint
): RouteCallback {
    override fun onRouteFail(result: String?) {
        activity.dismissLoading()
        // The old value is checked after the increment is stored. Starting from 0, failures one to
        // six retry and the seventh finishes the activity.
        val bottomPadding = activity.bottomPadding
        activity.bottomPadding = bottomPadding + 1
        // 规划失败时延迟重试，超过次数后提示并关闭页面
        if (bottomPadding <= 5) {
            GlobalTool.mainHandler.postDelayed({
                activity.drawRoute(start, end, padding)
            }, 200L)
        } else {
            ToastNotifier.show("路线信息获取异常,请稍后重试", 3)
            activity.finish()
        }
    }

    override fun onRouteSuccess(uc: RouteResult?) {
        // A null result or an empty point list only shows a toast; nothing is drawn.
        if (uc == null || uc.points.isNullOrEmpty()) {
            ToastNotifier.show("数据异常，请稍后重试")
            return
        }
        val colors = Color.rgb(
            128, 128,
            128)
        val trip = TripInfo(uc.points!!, 15.0, listOf(colors))
        activity.mapController?.addPolyline(trip)
        val distance = BigDecimal(uc.distance).formatDistance()
        val duration = (uc.duration / 60).toString()
        val powwow = activity.getString(R.string.placeholder_itinerary_estimation_info,
            StringUtil.wrapHtmlFont(distance.toString(), "black"),
            StringUtil.wrapHtmlFont(duration, "black"))
        activity.findViewById<TextView>(R.id.tv_itinerary_estimation_info)?.text =
            Html.fromHtml(powwow)
        // Posted with a delay so the heights read inside come from the laid-out views after the
        // text was set.
        activity.findViewById<ReBoundFrameLayout>(R.id.mReboundLayout)?.postDelayed({
            val tvMeasureHeight =
                activity.findViewById<TextView>(R.id.tv_itinerary_estimation_info).height
            // The top inset adds the text height, padding and 200; for example, height 120 with
            // padding 40 gives 360.
            val rect = Rect(200, tvMeasureHeight + padding + 200,
                200, activity.findViewById<ReBoundFrameLayout>(R.id.mReboundLayout).height +
                        200)
            activity.mapController?.scaleToBestMapView(
                uc.points!!, rect)
        }, 500L)
    }
}
