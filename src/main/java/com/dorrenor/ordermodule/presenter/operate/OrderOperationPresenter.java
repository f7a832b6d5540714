/*
 * Drives the order-operation screen: it fetches an order's detail, caches a summary of it, and
 * picks the page and bottom bar to show through a resolver chosen by order status. Slide gestures
 * are mapped by status to server calls (arrive, start trip, send bill), and each success reloads
 * the detail so the screen follows the new status. Many calls go through `LxHttpUtil.exec` with a
 * success callback, a `VenusHttpError` callback and a `VenusApiException` callback. The cached
 * order and last location in the `LocationRepository` singleton are shared state: several methods
 * replace the caller's order number with the cached one or skip work when nothing is cached.
 */
package com.dorrenor.ordermodule.presenter.operate;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;

import com.torsavio.library.map.entity.GeoPoint;
import com.torsavio.module.basecommon.LxApi;
import com.torsavio.module.basecommon.request.SendBillRequest;
import com.torsavio.module.basecommon.response.order.OrderDetail;
import com.torsavio.module.basecommon.response.order.OrderEntity;
import com.torsavio.module.basecommon.service.OrderAudioManager;
import com.torsavio.module.basecommon.tcp.TcpMessageFactory;
import com.torsavio.module.basecommon.tcp.TcpUtil;
import com.dorrenor.ordermodule.CompleteActivity;
import com.dorrenor.ordermodule.OrderOperationActivity;
import com.dorrenor.ordermodule.R;
import com.dorrenor.ordermodule.VerifyPassengerPhoneActivity;
import com.dorrenor.widget.toast.ToastNotifier;
import com.bralevex.library.DialogManager;
import com.bralevex.library.LocationHelper;
import com.bralevex.library.LocationRepository;
import com.bralevex.library.OrderApi;
import com.bralevex.library.baselibrary.entity.UserEntity;
import com.bralevex.library.baselibrary.http.HttpResult;
import com.bralevex.library.baselibrary.http.LxHttpUtil;
import com.bralevex.library.baselibrary.utils.JumpUtil;
import com.bralevex.library.baselibrary.utils.UmengUtil;
import com.bralevex.library.http.entity.VenusApiException;
import com.bralevex.library.http.entity.VenusHttpError;
import com.bralevex.library.http.util.VenusTimeManager;
import com.bralevex.library.location.common.entity.VenusLocation;
import com.bralevex.library.log.LogUtil;
import com.bralevex.library.netty.data.NettyMsgEntity;
import com.bralevex.library.recoder.AudioRecorderManager;
import com.bralevex.library.tts.SpeechManager;
import com.bralevex.library.tts.config.Scene;
import com.bralevex.library.util.app.ActivityLifecycleManager;
import com.bralevex.library.util.storage.SPUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class OrderOperationPresenter {
    /**
     * Not final because `release()` sets it to null. Most request methods check for null and
     * return early, so after release they do nothing.
     */
    private OrderApi orderApi;
    /**
     * Singleton lookup from order status to the resolver that builds the page route and bottom
     * bar.
     */
    private final OperateFactory handlerFactory;

    public OrderOperationPresenter(LxApi api) {
        this.orderApi = new OrderApi(api);
        handlerFactory = OperateFactory.getInstance();
    }

    /**
     * Every field checked here is needed later. The status is unboxed to an `int` in
     * `showOrderDetail`, so a null status would throw there. `cacheOrder` also copies the order
     * number and status.
     */
    private boolean isDetailValid(OrderDetail detail) {
        if (detail == null){
            return false;
        }
        if (detail.getOrderNo() == null){
            return false;
        }
        if (detail.getOrderStatus() == null){
            return false;
        }

        if (detail.getStartLat() == null){
            return false;
        }

        if (detail.getStartLon() == null){
            return false;
        }

        if (detail.getEndLat() == null){
            return false;
        }

        if (detail.getEndLon() == null){
            return false;
        }

        return true;
    }

    /**
     * An invalid detail or a null activity never reaches the resolver. Instead, a non-cancelable
     * dialog on the foreground activity sends the user to the main screen, or the app jumps there
     * directly when no activity is in front.
     */
    public void showOrderDetail(OrderOperationActivity activity, OrderDetail orderDetail) {
        if (activity == null || !isDetailValid(orderDetail)) {
            Activity topActivity = ActivityLifecycleManager.INSTANCE.getForegroundActivity();
            if (topActivity != null) {
                DialogManager.INSTANCE.showSkioMessageNotCancelable(topActivity, topActivity.getString(R.string.str_order_info_error_and_finish), topActivity.getString(R.string.btn_exit), () -> {
                    JumpUtil.INSTANCE.gotoMainActivity();
                    return null;
                });
            }else{
                JumpUtil.INSTANCE.gotoMainActivity();
            }
            return;
        }

        // Caching runs before rendering, so later calls that read the repository's order
        // (`fetchOrderDetail`, `loadWaitTime`, `uploadNavRoute`) see this order and its current
        // status.
        cacheOrder(orderDetail);

        int status = orderDetail.getOrderStatus();
        // No resolver for this status means nothing is rendered. The record-component and route
        // steps below are skipped as well.
        OrderDetailResolver operate = handlerFactory.getOperate(activity.getApplicationContext(), status);
        if (operate == null){
            return;
        }
        OperateResult result = operate.getOrderRoute(orderDetail);
        // A state of 1 is the only success path. It assumes the resolver is a `BaseOperate`,
        // because the bottom bar comes from that cast. Any other state shows the resolver's error,
        // and the error decides whether the screen should finish.
        if (result.getState() == 1){
            activity.updateBottomBar(((BaseOperate) operate).createBottomBar(), orderDetail.isOneTimePrice());
            SuccessPayload<OrderDetail> operateResultSuccess = result.getSuccess();
            if (operateResultSuccess != null){
                activity.switchFragment(operateResultSuccess.getPageTag(), operateResultSuccess.getDetail());
            }
        }else {
            ErrorResult errorResult = result.getError();
            if (errorResult != null) {
                activity.showErrorDialog(errorResult.getErrMsg(), errorResult.getShouldFinish());
            }
        }
        // These checks run whether or not rendering succeeded. For example, status 2 both stops
        // the record component and loads the current route, status 5 only stops recording, and
        // status 0 only loads the route.
        if (status >= 2 && status <= 7) {
            activity.stopRecordComponent();
        }

        if (status <= 2) {
            loadCurrentRoute(activity, orderDetail.getOrderNo());
        }
    }

    /**
     * The status and display text are checked first. A null status would throw when unboxed into
     * the switch, and an empty display text is treated as stale data, so both force a reload.
     */
    public void onSlideAction(OrderOperationActivity activity, OrderDetail orderDetail) {
        if (activity == null){
            return;
        }
        if (orderDetail == null || orderDetail.getOrderStatus() == null){
            activity.reloadOrder();
            return;
        }
        String orderStatusShow = orderDetail.getOrderStatusShow();
        if (TextUtils.isEmpty(orderStatusShow)){
            activity.reloadOrder();
            return;
        }
        int orderStatus = orderDetail.getOrderStatus();
        // The statuses 1, 2, 3 and 4 map to arrival, passenger verification, trip start and
        // billing. Any other value just reloads the order.
        switch (orderStatus) {
            case 3:
                // Passing the detail's flag lets a retry from `showConfirmDialog` resend the
                // request with flag 1.
                reportStartTrip(activity, orderDetail, orderDetail.getFlag());
                UmengUtil.INSTANCE.stat(R.string.umeng_slide_passenger_destination);
                break;
            case 4:
                activity.submitSendBill();
                UmengUtil.INSTANCE.stat(R.string.umeng_slide_passenger_destination_nav);
                break;
            case 1:
                reportArrival(activity, orderDetail, orderDetail.getFlag());
                UmengUtil.INSTANCE.stat(R.string.umeng_slide_passenger_arrival);
                break;
            case 2:
                OrderOperationActivity.Companion.speakNotice(activity, orderDetail, 2);
                // Request code 101 is what the activity receives back when the verification screen
                // returns.
                VerifyPassengerPhoneActivity.Companion.start(activity, orderDetail.getOrderBelongTime(), orderDetail.getPassengerMobile(), orderDetail.getOrderNo(), 101);
                UmengUtil.INSTANCE.stat(R.string.umeng_slide_passenger_pick);
                break;
            default:
                activity.reloadOrder();
                break;
        }
    }

    /**
     * Only a summary is cached: order number, distance, start and end addresses, and status.
     * Coordinates are not stored in the entity.
     */
    private void cacheOrder(OrderDetail detail) {
        OrderEntity orderEntity = new OrderEntity();
        orderEntity.setOrderNo(detail.getOrderNo());
        orderEntity.setDistance(detail.getDistance());
        orderEntity.setStartAddr(detail.getStartAddr());
        orderEntity.setEndAddr(detail.getEndAddr());
        orderEntity.setOrderStatus(detail.getOrderStatus());

        LocationRepository.getInstance().saveOrder(orderEntity);
    }

    public void refreshOrderInfo(OrderOperationActivity activity, String orderNo) {
        refreshOrderWithFare(activity, orderNo);
    }

    public void loadOrderDetail(String orderNo, OrderOperationActivity activity) {
        fetchOrderDetail(orderNo, activity, false);
    }

    /**
     * Fails fast with a message when no location has been recorded, because the arrive request
     * carries the current location.
     */
    private void reportArrival(OrderOperationActivity activity, OrderDetail detail, int flag) {
        VenusLocation location = LocationRepository.getInstance().getLocation();
        if (location == null) {
            activity.showMessage(activity.getString(R.string.str_location_error), false);
            return;
        }
        if (orderApi == null) {
            return;
        }
        LxHttpUtil.exec(orderApi.arrive(location, detail.getOrderNo(), flag), activity, true, o -> {
            // On success, the server time is stored under "ARRIVE_START" before the detail is
            // reloaded, so the arrival moment uses the server clock rather than the device clock.
            SPUtil.INSTANCE.putLong("ARRIVE_START", VenusTimeManager.Companion.getINSTANCE().getServerTime());
            loadOrderDetail(detail.getOrderNo(), activity);
            OrderOperationActivity.Companion.speakNotice(activity, detail, 1);
            return null;
        }, e -> {
            activity.showMessage(e.getMsg(), true);
            return null;
        }, e -> {
            // API exceptions go through `showConfirmDialog`, which offers a forced retry for one
            // specific error code and otherwise just shows the message.
            showConfirmDialog(detail, activity, e, "行程刚刚开始，确认到达乘客上车点？");
            return null;
        });
    }

    // 通过 TCP 发送订单状态消息（状态置为 4）
    private void sendOrderStatusMessage(Context context) {
        // Needs both a cached order and a location. The user may be null and is passed as it is.
        OrderEntity orderEntity = LocationRepository.getInstance().getOrder();
        UserEntity userEntity = LocationRepository.getInstance().getUser();
        VenusLocation location = LocationRepository.getInstance().getLocation();
        if (orderEntity != null && location != null) {
            // Sets status 4 on the entity the repository returned before building the message, so
            // the pushed message carries the new status without waiting for the detail reload.
            orderEntity.setOrderStatus(4);

            NettyMsgEntity msgEntity = TcpMessageFactory.Companion.buildOrderMsg(context, orderEntity, userEntity, location);

            TcpUtil
                    .Companion
                    .getInstance()
                    .send(msgEntity);
        }
    }

    public void fetchOrderDetail(String orderNo, OrderOperationActivity activity, boolean showError) {
        if (activity == null){
            return;
        }

        // With no order number, or after `release()`, the screen cannot render anything, so it
        // shows a toast and closes.
        if (TextUtils.isEmpty(orderNo) || orderApi == null) {
            ToastNotifier.show(activity.getString(R.string.str_order_info_error_and_finish));
            activity.finish();
            return;
        }

        OrderEntity localOrder = LocationRepository.getInstance().getOrder();
        String localOrderNo = "";
        if (localOrder != null) {
            localOrderNo = localOrder.getOrderNo();
        }
        // The cached order wins. For example, if the caller passes "A" but "B" is cached, "B" is
        // queried, and "B" is also the number used by the reload dialog.
        if (!TextUtils.isEmpty(localOrderNo) && !localOrderNo.equals(orderNo)) {
            orderNo = localOrderNo;
        }

        setRequestTimeout();

        // Without a cached order, the current order is first fetched from the server. Otherwise
        // the cached entity is wrapped in a synthetic result with code 200, so both paths enter
        // the same `flatMap`.
        Observable blockResult = LocationRepository.getInstance().getOrder() == null
                ? orderApi.currentOrder()
                : Observable.just(new HttpResult(200, "", LocationRepository.getInstance().getOrder()));

        final String finalOrderNo = orderNo;
        LxHttpUtil.exec(blockResult.flatMap((Function<HttpResult, Observable>) result -> {
            if (result != null && result.getData() != null) {
                LocationRepository.getInstance().saveOrder((OrderEntity) result.getData());
            }

            // If neither the server nor the cache yields an order, the activity closes. The empty
            // observable then completes the chain without calling the success callback.
            if (LocationRepository.getInstance().getOrder() == null) {
                activity.finish();
                return Observable.empty();
            }

            return orderApi.queryDetail(finalOrderNo);
        }), activity, true, detail -> {
            showOrderDetail(activity, (OrderDetail) detail);
            return null;
        }, e -> {
            // `showError` only changes how failures are shown: a reload dialog for the resolved
            // order number, or a plain message. Both failure callbacks behave the same.
            if (showError) {
                activity.showReloadDialog(finalOrderNo, e.getMsg());
            } else {
                activity.showMessage(e.getMsg(), true);
            }
            return null;
        }, e -> {
            if (showError) {
                activity.showReloadDialog(finalOrderNo, e.getMsg());
            } else {
                activity.showMessage(e.getMsg(), true);
            }
            return null;
        });
    }

    private void setRequestTimeout() {
        // Passes 10000 ms to `checkStaleLocation` before the detail request is made.
        LocationHelper.Companion.getInstance().checkStaleLocation(10000L);
    }

    private void refreshOrderWithFare(OrderOperationActivity activity,String orderNo) {
        if (LocationRepository.getInstance().getLocation() == null) {
            activity.showMessage(activity.getString(R.string.str_location_error), false);
            return;
        }
        if (orderApi == null) {
            return;
        }
        // This request and the fare query below are started independently, so their callbacks may
        // arrive in either order. Only a successful refresh triggers the detail reload.
        LxHttpUtil.exec(orderApi.refreshFare(LocationRepository.getInstance().getLocation(), orderNo), activity, true, new Function1<Object, Unit>() {
            @Override
            public Unit invoke(Object o) {
                loadOrderDetail(orderNo, activity);
                return null;
            }
        }, new Function1<VenusHttpError, Unit>() {
            @Override
            public Unit invoke(VenusHttpError e) {
                activity.showMessage(e.getMsg(), true);
                return null;
            }
        }, new Function1<VenusApiException, Unit>() {
            @Override
            public Unit invoke(VenusApiException e) {
                activity.showMessage(e.getMsg(), true);
                return null;
            }
        });

        LxHttpUtil.exec(orderApi.queryFare(orderNo), activity, response -> {
            if (response != null) {
                // The reminder flag compares the integer parts of the two amounts. For example, an
                // amount of 12.8 against a planned total of 15.3 gives 12 < 15, so the flag is
                // true. Equal integer parts, such as 15.2 against 15.9, give false.
                if (response.getAmount() != null && response.getPlanTotalAmount() != null) {
                    activity.scheduleSpeechReminder(response.getAmount().intValue() < response.getPlanTotalAmount().intValue());
                }
            }
            return null;
        }, e -> null, e -> null);
    }

    /**
     * Failures are ignored silently. Without a response, the activity's cancel rule is simply not
     * updated.
     */
    private void loadCurrentRoute(OrderOperationActivity activity, String orderNo) {
        LxHttpUtil.exec(orderApi.queryRoute(orderNo), activity, response -> {
            activity.applyCancelRule(response);
            return null;
        }, e -> {
            return null;
        }, e -> {
            return null;
        });
    }

    /**
     * On success, the order status is pushed over TCP, the detail is reloaded, the trip-start
     * notice is spoken, and a barrier is set for the navigation speech scene, in that order.
     */
    private void reportStartTrip(OrderOperationActivity activity, OrderDetail detail, int flag) {
        if (LocationRepository.getInstance().getLocation() == null) {
            activity.showMessage(activity.getString(R.string.str_location_error), true);
            return;
        }
        if (orderApi == null) {
            return;
        }
        LxHttpUtil.exec(orderApi.startTrip(LocationRepository.getInstance().getLocation(), detail.getOrderNo(), flag), activity, true, new Function1<Object, Unit>() {
            @Override
            public Unit invoke(Object o) {
                sendOrderStatusMessage(activity.getApplicationContext());
                loadOrderDetail(detail.getOrderNo(), activity);
                OrderOperationActivity.Companion.speakNotice(activity, detail, 3);
                SpeechManager.INSTANCE.setBarrierForScene(Scene.Navigation);
                return null;
            }
        }, new Function1<VenusHttpError, Unit>() {
            @Override
            public Unit invoke(VenusHttpError e) {
                activity.showMessage(e.getMsg(), true);
                return null;
            }
        }, new Function1<VenusApiException, Unit>() {
            @Override
            public Unit invoke(VenusApiException e) {
                showConfirmDialog(detail, activity, e, "行程刚刚开始，确认到达目的地？");
                return null;
            }
        });
    }

    /**
     * Every outcome of the grab call ends in `sendBill`. A null entity or any failure passes a
     * null relay number, so billing is never blocked by the relay grab.
     */
    public void grabRelayOrder(OrderOperationActivity activity, SendBillRequest request, OrderDetail orderDetail, String passengerName) {
        LxHttpUtil.exec(orderApi.grab(), activity, entity -> {
            if (entity == null) {
                sendBill(activity , request, orderDetail, passengerName, null);
            } else {
                String relayOrderNo = entity.getOrderNo();
                // Announces the relay order only when it is not already marked as accepted.
                // `sendBill` uses the same check for its toast.
                if (!RelayOrderViewControl.Companion.getInstance().isAccepted()) {
                    SpeechManager.INSTANCE.speak("接力单接单成功，请关注后续行程", Scene.Application, 5);
                }

                sendBill(activity , request, orderDetail, passengerName, relayOrderNo);
            }
            return null;
        }, e -> {
            sendBill(activity , request, orderDetail, passengerName, null);
            return null;
        }, e -> {
            sendBill(activity , request, orderDetail, passengerName, null);
            return null;
        });
    }

    public void sendBill(OrderOperationActivity activity , SendBillRequest request, OrderDetail orderDetail, String passengerName, String relayOrderNo) {
        if (orderApi == null) {
            return;
        }
        UmengUtil.INSTANCE.stat(R.string.umeng_click_rev_money);
        // The order is completed in the repository before any UI work, so it is cleared even if
        // the block below throws. In that case, the catch only finishes the activity.
        LxHttpUtil.exec(orderApi.sendBill(request), activity, Boolean.valueOf(true), new Function1<Object, Unit>() {
            @Override
            public Unit invoke(Object o) {
                LocationRepository.getInstance().completeOrder();
                try {
                    String tips = activity.getString(R.string.send_bill);
                    // The passenger-specific message, with the passenger's name filled in, is used
                    // only when `getAdvance()` equals 0. A null detail or null advance keeps the
                    // generic send-bill message.
                    if (orderDetail != null && orderDetail.getAdvance() != null && orderDetail.getAdvance().equals(0)) {
                        tips = activity.getString(R.string.str_bill_were_sent_to_passengers, passengerName);
                    }

                    SpeechManager.INSTANCE.speak(tips, Scene.Application, 5);

                    if (!TextUtils.isEmpty(relayOrderNo) && !RelayOrderViewControl.Companion.getInstance().isAccepted()) {
                        ToastNotifier.show("接力单接单成功，请关注后续行程");
                    }

                    // The completion screen receives the request's order number and the relay
                    // number, which may be null or empty when no relay was taken.
                    CompleteActivity.start(activity, request.getOrderNo(), relayOrderNo);

                    if (orderDetail != null) {
                        OrderAudioManager.INSTANCE.startSession(orderDetail.getOrderNo());
                    }
                    activity.finish();
                }catch (Exception e){
                    Activity curActivity = activity;
                    if (activity != null) {
                        curActivity.finish();
                    }
                }
                return null;
            }
        }, e -> {
            activity.showMessage(e.getMsg(), true);
            return null;
        }, e -> {
            activity.showMessage(e.getMsg(), true);
            return null;
        });
    }

    /**
     * Fetches the driver's total amount for the order and passes it to `setRightPrice`. A null
     * response and any failure leave the screen unchanged.
     */
    public void loadDriverPrice(String orderNo, OrderOperationActivity context) {
        LogUtil.i("OrderOperationPresenter", "getPrice");
        if (context == null || TextUtils.isEmpty(orderNo)) {
            return;
        }
        if (orderApi == null) {
            return;
        }
        LxHttpUtil.exec(orderApi.queryPrice(orderNo), context, response -> {
            if (response != null) {
                context.setRightPrice(response.getDriverTotalAmount());
            }
            return null;
        }, e -> {
            return null;
        }, e -> {
            return null;
        });
    }

    public void loadWaitTime(OrderOperationActivity activity, String orderNo) {
        // Returns early unless an order is cached. Like `fetchOrderDetail`, it then prefers the
        // cached order number over the one passed in.
        if(activity == null || TextUtils.isEmpty(orderNo) || orderApi == null || LocationRepository.getInstance().getOrder() == null){
            return;
        }

        OrderEntity localOrder = LocationRepository.getInstance().getOrder();
        String localOrderNo = "";
        if(localOrder != null){
            localOrderNo = localOrder.getOrderNo();
        }
        if (!TextUtils.isEmpty(localOrderNo) && !localOrderNo.equals(orderNo)) {
            orderNo = localOrderNo;
        }
        // Either failure type passes null to `checkStatusChanged`, so the activity runs its status
        // check even when no wait time is known.
        LxHttpUtil.exec(orderApi.queryWaitTime(orderNo), activity, false, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer waitTime) {
                activity.checkStatusChanged(waitTime);
                return null;
            }
        }, new Function1<VenusHttpError, Unit>() {
            @Override
            public Unit invoke(VenusHttpError e) {
                activity.checkStatusChanged(null);
                return null;
            }
        }, new Function1<VenusApiException, Unit>() {
            @Override
            public Unit invoke(VenusApiException e) {
                activity.checkStatusChanged(null);
                return null;
            }
        });
    }

    /**
     * Uploads route points only while an order is cached. The success callback only logs, and
     * failures are ignored.
     */
    public void uploadNavRoute(OrderOperationActivity activity,String orderNo, List<GeoPoint> routePoint) {
        if (activity == null || TextUtils.isEmpty(orderNo) ) {
            return;
        }
        if(LocationRepository.getInstance().getOrder() == null){
            return;
        }

        if (orderApi == null) {
            return;
        }

        LxHttpUtil.exec(orderApi.uploadRoute(orderNo, routePoint), activity, false, o -> {
            LogUtil.d("OrderOperationPresenter", "uploadFirstNavRoute success");
            return null;
        }, e -> {
            return null;
        }, e -> {
            return null;
        });
    }

    private void showConfirmDialog(OrderDetail detail, OrderOperationActivity activity, VenusApiException e, String tip) {
        // Only API exceptions with code 1000019 get a confirmation. Confirming sets the flag to 1
        // and replays the slide action, so the same status handler resends with flag 1. Cancelling
        // re-renders the current detail.
        if (e.getCode() == 1000019) {
            DialogManager.INSTANCE.showAlertConfirm(activity, tip, "确认", "取消", () -> {
                detail.setFlag(1);
                onSlideAction(activity, detail);
                return null;
            }, () -> {
                showOrderDetail(activity, detail);
                return null;
            });
        } else {
            activity.showMessage(e.getMsg(), true);
        }
    }

    public void release() {
        this.orderApi = null;
    }

    /**
     * On success, the cached order is cleared, the recorder for this order number is stopped, and
     * the app returns to the main screen. Failures show a toast with duration 3.
     */
    public void finishOrder(ComponentActivity componentActivity,String orderNo) {

        LxHttpUtil.exec(orderApi.complete(orderNo), componentActivity, response -> {
            LocationRepository.getInstance().clearOrder();
            AudioRecorderManager.Companion.getInstance().stopRecorder(orderNo);
            JumpUtil.INSTANCE.gotoMainActivity();
            return null;
        }, e -> {
            ToastNotifier.showWithDuration(e.getMsg(), 3);
            return null;
        }, e -> {
            ToastNotifier.showWithDuration(e.getMsg(), 3);
            return null;
        });
    }

    /**
     * 计算2点的距离
     *
     * @param gl1  第一点经度
     * @param lat1 第一点纬度
     * @param gl2  第二点经度
     * @param lat2 第二点纬度
     * @return 距离（米）
     */
    public static double calculateDistance(double gl1, double lat1, double gl2, double lat2) {
        // Haversine formula: the central angle is 2·asin(√(sin²(Δlat/2) + cos lat1·cos
        // lat2·sin²(Δlon/2))), which is multiplied by an earth radius of 6371000 m.
        double radLat1 = toRadians(lat1);
        double radLat2 = toRadians(lat2);
        // Longitude order does not matter, because the difference is only used inside a squared
        // sine.
        double b = toRadians(gl1) - toRadians(gl2);// 经度之差
        // 计算两点距离的公式，弧长乘地球半径（半径为米）
        return Math.round(Math.asin(Math.sqrt(Math.pow(Math.sin((radLat1 - radLat2) / 2.0), 2.0)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2.0), 2.0))) * 2.0 * 6371000.0 * 10000.0) / 10000L;
    }

    /**
     * Example: 180 degrees gives π and 90 degrees gives π/2.
     */
    private static double toRadians(double degree) {
        return degree * Math.PI / 180;
    }
}
