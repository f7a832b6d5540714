/*
 * Supports an order detail screen: it opens the detail page by order number, builds a
 * distance-and-time hint from a route pair, dials the passenger and picks map icons for a
 * via-point code. The hint builder shares one Calendar and stores the first pickup arrival time it
 * formats in a field, so later non-status-3 calls reuse that text for the life of the helper. It
 * keeps the application context rather than the caller's, so it does not hold a reference to an
 * Activity.
 */
package com.dorrenor.ordermodule.presenter.operate;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torsavio.module.basecommon.event.IntPair;
import com.torsavio.module.basecommon.response.order.OrderDetail;
import com.dorrenor.ordermodule.R;
import com.dorrenor.widget.toast.ToastNotifier;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bralevex.library.log.LogUtil;
import com.bralevex.library.util.app.AppHelper;
import com.bralevex.library.util.base.ConvertHelper;
import com.bralevex.library.util.base.DateUtils;
import com.bralevex.library.util.base.StringUtil;

import java.util.Calendar;

import kotlin.Pair;

public class OrderDetailHelper {

    private Context context;

    private Calendar calendar;
    private String estimatedTime;

    public OrderDetailHelper(Context context) {
        calendar = Calendar.getInstance();
        this.context = context.getApplicationContext();
    }


    /**
     * Navigation happens only when the order, its status and its order number are all non-null;
     * otherwise the call does nothing.
     */
    public void openOrderDetail(Activity context,OrderDetail orderDetail)
    {
        if (orderDetail !=null && orderDetail.getOrderStatus() !=null &&
                orderDetail.getOrderNo()!=null) {
            ARouter.getInstance().build("/order/detail")
                    .withString("ORDER_NO_EXTRA",orderDetail.getOrderNo())
                    .navigation();
        }
    }

    /**
     * @param routeInfo first: 距离（米），second: 时长
     */
    public String buildRouteAndTimeHint(OrderDetail orderDetail, IntPair routeInfo){
        // The belong time must be non-empty because the pickup branch parses it as epoch
        // milliseconds.
        if (orderDetail ==null || orderDetail.getOrderStatus() ==null
                || TextUtils.isEmpty(orderDetail.getOrderBelongTime()))
            return "";

        String unitHint = null;
        String orderDistance = "";
        String orderTime = "";
        String orderTimeHint = "";

        //>500米 显示为公里
        if (routeInfo.getFirst() > 500) {
            unitHint = context.getString(R.string.str_km);
            // For example, 1234 m becomes 1.234 km before rounding to one decimal place.
            orderDistance = StringUtil.wrapHtmlFont(String.valueOf(
                    ConvertHelper.round(routeInfo.getFirst() / 1000.0, 1)),"black" );
        } else {
            unitHint = context.getString(R.string.str_meter);
            orderDistance = StringUtil.wrapHtmlFont(String.valueOf(
                    (int) ConvertHelper.round(routeInfo.getFirst(), 2)),"black" );
        }

        //状态 3：展示行驶距离及耗时情况
        if (orderDetail.getOrderStatus() ==(3))
        {
            orderTimeHint = context.getString(R.string.str_route_and_time_hint_deliver);

            // The route's second value is treated as seconds and turned into whole minutes, so
            // 3900 gives 65, which shows as "1" plus the hour text, then minute 5.
            int timeSeconds = (int)(routeInfo.getSecond() / 60L);
            String hourHint = timeSeconds >= 60 ? timeSeconds / 60 + context.getString(R.string.str_hour) : "";
            int minute = timeSeconds % 60;
            String minuteHint = context.getString(R.string.str_minute);
            // The minute unit text is not joined here; it is passed to the format string as its
            // own argument.
            String timeHint = hourHint + minute;
            orderTime = StringUtil.wrapHtmlFont(timeHint,"black");
            return String.format(orderTimeHint, orderDistance, unitHint, orderTime, minuteHint);
        }

        //其他状态：展示距离及预计到达时间
        orderTimeHint = context.getString(R.string.str_route_and_time_hint_pick_up);
        int second = routeInfo.getSecond();
        try {
            // The first successful result is kept, so a new route or order does not change the
            // arrival time shown by this helper.
            if (estimatedTime == null) {
                // Non-numeric text throws NumberFormatException, and the catch below turns it into
                // an empty hint, leaving the cached value null.
                calendar.setTimeInMillis(Long.parseLong(orderDetail.getOrderBelongTime() ==null? "0":orderDetail.getOrderBelongTime()));
                calendar.add(Calendar.MINUTE, second);
                orderTime = StringUtil.wrapHtmlFont(DateUtils.dateToShortString(calendar.getTime()),"black");

                estimatedTime = orderTime;
            }
            return String.format(orderTimeHint, orderDistance, unitHint, estimatedTime);
        }catch (Exception ex){
            LogUtil.e(ex);
            return "";
        }
    }


    public void callPassenger(Activity activity, OrderDetail orderDetail) {
        // Requires a non-empty status display text before it checks for a phone number.
        if (activity == null || orderDetail == null || TextUtils.isEmpty(orderDetail.getOrderStatusShow()))
            return;
        if (TextUtils.isEmpty(orderDetail.getPassengerMobile())) {
            ToastNotifier.show("乘客电话不存在");
            return;
        }
        AppHelper.callPage(activity, orderDetail.getPassengerMobile());
    }


    /**
     * 获取路线图标
     * 1：(-1, 乘客点)，2：(乘客点, 终点)，3：(-1, 终点)，其他：(-1, -1)
     */
    public Pair<Integer, Integer> getLocationIcons( int dynamicViaPoint) {
        int resorceA = R.drawable.ic_location_passenger_point;
        int resorceB = R.drawable.ic_location_ending_point;
        Pair<Integer, Integer> resPair = null;
        // For example, code 2 returns the passenger icon then the ending icon, and -1 marks a slot
        // with no icon.
        switch (dynamicViaPoint) {
            case 1:
                resPair = new Pair<>(-1, resorceA);
                break;
            case 2:
                resPair = new Pair<Integer, Integer>(resorceA, resorceB);
                break;
            case 3:
                resPair = new Pair<>(-1, resorceB);
                break;
            default:
                resPair = new Pair<>(-1, -1);
        }

        return resPair;
    }

}
