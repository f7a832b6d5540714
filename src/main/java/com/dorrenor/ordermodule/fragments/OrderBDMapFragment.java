/*
 * Drives an order screen's map. Order details arrive through showOrderDetail, which refreshes the
 * info panel through the presenter and hands the status to OrderMapControl. When the status
 * changes, it plans a preview route whose endpoints come from the order coordinates or the device
 * location. The map control reports back through the navigation callbacks, and full navigation may
 * start only after a route result has arrived. Pending padding, zoom and auto-navigation tasks are
 * queued on one main handler, which is cleared in onDestroy. EventBus events for phone updates,
 * route hints, route replanning and relay orders are delivered while the lifecycle-bound
 * EventBusComponent observes this fragment.
 */
package com.dorrenor.ordermodule.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;

import com.torsavio.library.map.entity.GeoPoint;
import com.torsavio.library.map.entity.RouteResult;
import com.torsavio.module.basecommon.config.NavSettingConfig;
import com.torsavio.module.basecommon.entity.UpdatePassengerPhoneEntity;
import com.torsavio.module.basecommon.event.IntPair;
import com.torsavio.module.basecommon.event.ReceiveRelayOrderEvent;
import com.torsavio.module.basecommon.event.RelayOrderEvent;
import com.torsavio.module.basecommon.event.RoutePlanEvent;
import com.torsavio.module.basecommon.extens.ExtensionsKtKt;
import com.torsavio.module.basecommon.response.order.OrderDetail;
import com.dorrenor.ordermodule.OrderOperationActivity;
import com.dorrenor.ordermodule.R;
import com.dorrenor.ordermodule.contract.OrderMapContract;
import com.dorrenor.ordermodule.lifecycle.EventBusComponent;
import com.dorrenor.ordermodule.presenter.operate.OrderDetailHelper;
import com.dorrenor.ordermodule.presenter.operate.OrderMapControl;
import com.dorrenor.ordermodule.presenter.operate.OrderOperatePresenter;
import com.dorrenor.ordermodule.presenter.operate.RelayOrderViewControl;
import com.dorrenor.widget.toast.ToastNotifier;
import com.bralevex.library.ConfirmDialogHelper;
import com.bralevex.library.LocationRepository;
import com.bralevex.library.RouteEndpoints;
import com.bralevex.library.baselibrary.base.BaseApplication;
import com.bralevex.library.baselibrary.utils.GlobalTool;
import com.bralevex.library.baselibrary.utils.JumpUtil;
import com.bralevex.library.location.common.entity.VenusLocation;
import com.bralevex.library.log.LogUtil;
import com.bralevex.library.util.app.ActivityLifecycleManager;
import com.bralevex.library.util.device.NetworkUtil;
import com.bralevex.library.util.storage.SPUtil;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderBDMapFragment extends BaseMapFragment
        implements OrderOperatePresenter.OperateCallback, OrderMapControl.NavigationListener,
        OrderMapContract, OrderMapContract.RouteConditionChecker {
    /**
     * Log tag shared by the route success and failure logs.
     */
    private static final String TAG = "OrderBDMapFragment";

    /**
     * Presenter for the order info panel; it reports clicks and toggles back here through
     * OperateCallback.
     */
    private OrderOperatePresenter infoControl;
    /**
     * Read once in onCreateView and false when no settings are saved; gates the delayed auto-start
     * in scheduleStatusCheck.
     */
    private boolean autoOpenNavigation; // 自动打开导航
    private OrderDetailHelper routeHelper;
    private RelayOrderViewControl relayOrderControl;
    /**
     * Holds the same OrderMapControl instance as mapControl, seen through the contract interface
     * for route option changes.
     */
    private OrderMapContract mapContract;
    private OrderMapControl mapControl;
    private OrderDetail orderDetail;
    /**
     * Starts at -1 so the first showOrderDetail always counts as a status change and draws a
     * route; it is updated only after that call finishes.
     */
    private int lastOrderStatus = -1;
    private OrderMapContract.RouteConditionChecker routeConditionChecker;
    /**
     * Ensures the host activity gets the route distance only once, from the first route result
     * while status is 3.
     */
    private boolean orderStatusReported;

    private final Handler mainHandler = GlobalTool.INSTANCE.getMainHandler();
    private boolean navStarted;
    /**
     * Bit set of statuses that have already scheduled an auto-navigation check; see
     * markStatusShown for how it fills.
     */
    private int shownStatusFlags = 0b00000;
    private boolean routeResultReceived;         // 算路结果是否返回的标识位

    public static OrderBDMapFragment newInstance() {
        return new OrderBDMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain mapViewRoot and relay_order_hint, and the hint view must
        // implement CountdownListener or the cast throws.
        View view = inflater.inflate(R.layout.order_map_operation_fragment, container, false);
        ViewGroup mapViewContainer = view.findViewById(R.id.mapViewRoot);
        // Falls back to the application context when the fragment is not attached to an activity
        // yet.
        Context context = getActivity() == null ? BaseApplication.appContext : getContext();
        routeHelper = new OrderDetailHelper(context);
        infoControl = new OrderOperatePresenter(context, view);
        relayOrderControl = RelayOrderViewControl.Companion.getInstance();
        RelayOrderViewControl.CountdownListener relayOrderHint =
                (RelayOrderViewControl.CountdownListener) view.findViewById(R.id.relay_order_hint);
        relayOrderControl.setListener(relayOrderHint);
        infoControl.setCallback(this);
        mapControl = new OrderMapControl(getActivity(), mapViewContainer);
        // The map is initialised before the listener is set and before the lifecycle observer is
        // added, so lifecycle callbacks reach a ready map.
        mapControl.initMap();
        mapControl.setNavListener(this);
        mapContract = mapControl;
        getLifecycle().addObserver(mapControl);
        getLifecycle().addObserver(new EventBusComponent(this));
        // Saved settings under "nav_setting_config"; a missing object leaves auto navigation off.
        NavSettingConfig settings = SPUtil.INSTANCE.getObject("nav_setting_config", NavSettingConfig.class);
        autoOpenNavigation = settings != null && settings.isAutoOpenNavigation();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mainHandler != null) {
            // Drops every delayed runnable queued by this fragment, so padding, zoom and
            // auto-navigation tasks do not run after destroy.
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (relayOrderControl != null) {
            // Releases the activity held by the shared relay control; onResume sets it again.
            relayOrderControl.setActivity((FragmentActivity) null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPassengerPhoneChanged(UpdatePassengerPhoneEntity event) {
        // The update is applied only when the event's order number matches both the order on
        // screen and the repository's current order.
        if (orderDetail != null && event.getOrderNo().equals(orderDetail.getOrderNo())
                && event.getOrderNo().equals(LocationRepository.getInstance().getCurrentOrder().getOrderNo())) {
            LogUtil.e("更新乘客手机号: ", event.getPassengerVirtualMobile());
            orderDetail.setPassengerMobile(event.getPassengerVirtualMobile());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRouteLine(IntPair route) {
        if (route != null) {
            // Builds the route and time hint from the current order plus the two integers of the
            // event and shows it in the info panel.
            infoControl.showTips(routeHelper.buildRouteAndTimeHint(orderDetail, route));
        }
    }

    private boolean isStatusChanged(int currentStatus) {
        return lastOrderStatus != currentStatus;
    }

    private Rect buildMapPadding() {
        // Any status below 3, including the initial -1, reserves 120dp at the bottom of the map;
        // later statuses pass null to autoZoom.
        if (lastOrderStatus < 3)
            return new Rect(0, 0, 0, ExtensionsKtKt.dp2px(120F));
        return null;
    }

    private void showOrderErrorDialog() {
        // The dialog is attached to the activity on top of the tracked stack, which may not be
        // this fragment's host.
        Activity activity = ActivityLifecycleManager.INSTANCE.getActivityStack().peek();
        String title = mContext.getString(R.string.str_order_info_error_and_finish);
        String hint = mContext.getString(R.string.btn_retry);
        String no = mContext.getString(R.string.btn_exit);
        // Retry runs showOrderDetail again with the last stored order, which draws the route again
        // only if the status differs from lastOrderStatus.
        Function0 ok = () -> {
            showOrderDetail(orderDetail);
            return null;
        };
        Function0 error = () -> {
            JumpUtil.INSTANCE.gotoMainActivity();
            return null;
        };
        ConfirmDialogHelper.Companion.showConfirmDialog(activity, title, hint, no, ok, error);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (relayOrderControl != null) {
            relayOrderControl.setActivity(getActivity());
        }
    }

    @Subscribe
    public void onRoutePlanEvent(RoutePlanEvent event) {
        RouteEndpoints route = buildRoute(orderDetail);
        if (route == null) {
            return;
        }
        GeoPoint start = route.getStart();
        GeoPoint end = route.getEnd();
        mapControl.showRoute(start, end);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRelayOrder(RelayOrderEvent event) {
        if (event != null && relayOrderControl != null) {
            relayOrderControl.onReceiveRelayOrder(event);
        }
    }

    @Override
    public void showOrderDetail(OrderDetail item) {
        // Locks on the class object, so calls from every instance of this fragment are serialised.
        synchronized (OrderBDMapFragment.class) {
            // When there is no network the update is dropped entirely and the stored order and
            // status stay unchanged.
            if (!NetworkUtil.isNetworkAvailable(ExtensionsKtKt.getNonNullContext(this))) return;
            if (item.getOrderStatus() == null) {
                // A null status closes the host activity, or opens the main screen when the
                // fragment is detached.
                if (getActivity() == null) JumpUtil.INSTANCE.gotoMainActivity();
                else getActivity().finish();
                return;
            }
            orderDetail = item;
            int currentStatus = item.getOrderStatus();
            boolean isStatusChanged = isStatusChanged(currentStatus);
            //刷新订单信息
            infoControl.showOrder(orderDetail);
            mapControl.onProgress(currentStatus);
            // Routes are planned again only on a status change, so repeated refreshes with the
            // same status do not restart route planning.
            if (isStatusChanged) {
                drawRoute(orderDetail);
            }

            updateDriverLocation(currentStatus);

            //更新导航地图中icon样式
            Pair<Integer, Integer> iconPair = routeHelper.getLocationIcons(currentStatus);
            mapControl.setNavImages(iconPair.getFirst(), iconPair.getSecond());

            markStatusShown(currentStatus);
            // Stored last, so the helpers above still compare against the previous status during
            // this call.
            lastOrderStatus = currentStatus;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRelayOrder(ReceiveRelayOrderEvent event) {
        if (relayOrderControl != null && event != null) {
            relayOrderControl.onCountdownEvent(event, getLxApi());
        }
    }

    private void drawRoute(OrderDetail item) {
        if (item == null || item.getOrderStatus() == null) {
            showOrderErrorDialog();
            return;
        }
        RouteEndpoints route = buildRoute(item);
        if (route == null) {
            showOrderErrorDialog();
            return;
        }
        GeoPoint start = route.getStart();
        GeoPoint end = route.getEnd();
        boolean isError = start.isInvalid() || end.isInvalid();
        if (isError) {
            showOrderErrorDialog();
            return;
        }
        // Cleared before planning so startNavigation refuses until onRouteCalculated reports this
        // new route.
        routeResultReceived = false;
        mapControl.startLightNavigation(start, end);
    }

    private RouteEndpoints buildRoute(OrderDetail item) {
        if (item == null || item.getOrderStatus() == null) return null;
        final int currentStatus = item.getOrderStatus();
        // Status 1 heads to the order's start coordinates; every other status heads to its end
        // coordinates.
        final String lat = currentStatus == 1 ? item.getStartLat() : item.getEndLat();
        final String lng = currentStatus == 1 ? item.getStartLon() : item.getEndLon();
        GeoPoint start;
        // Statuses 1 and 3 start from the device location and yield null when no fix exists;
        // others start from the order's start point. Non-numeric coordinate strings make
        // parseDouble throw NumberFormatException.
        if (1 == currentStatus || 3 == currentStatus) {
            VenusLocation userLocation = LocationRepository.getInstance().getLocation();
            if (userLocation == null) {
                return null;
            }
            start = new GeoPoint(userLocation.getLatitude(), userLocation.getLongitude());
        } else {
            start = new GeoPoint(Double.parseDouble(item.getStartLat()), Double.parseDouble(item.getStartLon()));
        }
        GeoPoint end = new GeoPoint(Double.parseDouble(lat), Double.parseDouble(lng));
        return new RouteEndpoints(start, end);
    }

    /***
     * 开启导航
     */
    private void startNavigation() {
        //如果算路结果还未返回，则代表当前不能开启导航，做出提示
        if (!routeResultReceived) {
            // Reached when the user or the auto-start timer asks to navigate before route planning
            // has returned.
            LogUtil.e(TAG, "算路结果未返回");
            ToastNotifier.show(getString(R.string.str_route_plan_un_success));
            return;
        }
        //开启组件内导航
        if (getActivity() != null && mapControl != null) {
            mapControl.startNavigation(getActivity(), isSuccess -> {
                if (isSuccess) {
                    // The navigation address is shown only when the map control reports that
                    // navigation started successfully.
                    infoControl.showNavAddress();
                }
                return null;
            });
        }
    }

    public void refreshMapView() {
        mapControl.restartLightNavigation();
        infoControl.applyStateVisibility();
    }

    @Override
    public void onRouteFailed() {
        Log.d(TAG, "onRoutePlanFailed<算路结果失败>");
        showOrderErrorDialog();
    }

    @Override
    public void onRouteOptionChanged(int option, int type) {
        // The checker is passed to the map control before the option change is delegated, so the
        // new option is applied with it.
        mapControl.setBusinessLogic(routeConditionChecker);
        mapContract.onRouteOptionChanged(option, type);
    }

    /**
     * 多功能路线上的按键
     */
    @Override
    public void onCheckChanged(View view, int checkedId) {
        int viewId = view.getId();
        if (viewId == R.id.toggle_road_type) {
            // checkedId is passed unchanged to the map control, which decides which main-road or
            // bridge option it means.
            mapControl.switchMainRoad(checkedId);
        } else if (viewId == R.id.toggle_bridge) {
            mapControl.switchBridge(checkedId);
        }
    }

    /**
     * 基础功能按钮点击
     */
    @Override
    public void onViewClick(View view) {
        if (getActivity() == null) return;
        int viewId = view.getId();
        if (viewId == R.id.iv_call || viewId == R.id.iv_call_fll_nav) {
            routeHelper.callPassenger(getActivity(), orderDetail);
        } else if (viewId == R.id.tv_menu) {
            routeHelper.openOrderDetail(getActivity(), orderDetail);
        } else if (viewId == R.id.gps_point) {
            applyMapPadding();
        } else if (viewId == R.id.toggle_nav_route) {
            mapControl.onReady();
        } else if (viewId == R.id.toggle_traffic) {
            // Stays false when the clicked view is not a CheckBox, so the cast failure turns
            // traffic off instead of crashing.
            boolean isChecked = false;
            try {
                isChecked = ((CheckBox) view).isChecked();
            } catch (Exception ignored) {
            }
            mapControl.setTrafficEnabled(isChecked);
        } else if (viewId == R.id.rl_start_nav) {
            // Set before the attempt, so a pending auto-navigation check skips even if
            // startNavigation refuses for lack of a route.
            navStarted = true;
            startNavigation();
        }
    }

    @Override
    public void onNavigationStarted() {
        // Zooms to fit after a 1s delay and updates panel visibility once navigation is running.
        scheduleMapRefresh();
        infoControl.applyStateVisibility();
    }

    @Override
    public void onRouteCalculated(RouteResult route) {
        Log.d(TAG, "onRoutePlanSuccess<算路结果成功>: " + route);
        if (route == null) {
            // A null result is handled exactly like a failed route plan.
            onRouteFailed();
            return;
        }
        routeResultReceived = true;
        if (mainHandler != null)
            mainHandler.postDelayed(this::applyMapPadding, 100L);
        if (!orderStatusReported && getActivity() != null) {
            if (lastOrderStatus == 3) {
                ((OrderOperationActivity) getActivity()).setRightPrice(String.valueOf(route.getDistance()));
                orderStatusReported = true;
            }
        }
    }

    public void setTrafficEnabled(boolean enabled) {
        if (mapControl != null) mapControl.onVisibilityChanged(enabled);
    }

    public void setRouteConditionChecker(OrderMapContract.RouteConditionChecker checker) {
        this.routeConditionChecker = checker;
    }

    @Override
    public boolean checkRouteCondition(int currentStatus, int newStatus) {
        // setRouteConditionChecker must be called first, since this delegates to that checker
        // without a null check.
        return routeConditionChecker.checkRouteCondition(currentStatus, newStatus);
    }

    /**
     * 调整地图上车辆位置的显示
     */
    private void updateDriverLocation(int currentStatus) {
        if (currentStatus == 2) {
            // Status 2 shows the driver arrival time at the order's start coordinates; any other
            // status resets the map's order state.
            mapControl.showWaitingTime(new GeoPoint(Double.parseDouble(orderDetail.getStartLat()),
                    Double.parseDouble(orderDetail.getStartLon())), orderDetail.getDriverArriveTime());
        } else {
            mapControl.resetOrderState();
        }
    }

    /**
     * 自动调整地图视野范围
     */
    private void applyMapPadding() {
        mapControl.autoZoom(buildMapPadding());
    }

    /**
     * 延迟1秒调整地图视野范围
     */
    private void scheduleMapRefresh() {
        // Nothing is scheduled when the fragment is detached or no handler exists.
        if (mainHandler == null || isDetached()) return;
        mainHandler.postDelayed(() -> {
            RouteEndpoints route = buildRoute(orderDetail);
            // The zoom runs only if endpoints can still be built after the delay, for example when
            // a location fix exists for statuses 1 and 3.
            if (route == null) return;
            mapControl.autoZoomToFit();
        }, 1000L);
    }

    private boolean isStatusShown(int status) {
        // True only when every bit of status is set: flags 0b01 give true for 1 and false for 3.
        return (shownStatusFlags & status) == status;
    }

    private void markStatusShown(int status) {
        // Only statuses 1 and 3 schedule a check, each at most once. From 0, status 1 sets the
        // flags to 1; status 3 then sees (1&3)!=3 and sets them to 3; a later 1 sees (3&1)==1 and
        // returns.
        if (status == 1 && !isStatusShown(1)) {
            shownStatusFlags |= 1;
        } else if (status == 3 && !isStatusShown(3)) {
            shownStatusFlags |= 3;
        } else {
            return;
        }
        scheduleStatusCheck(status);
    }

    /***
     * 3秒钟不进行导航的话才会自动导航
     * @param status 订单状态
     */
    private void scheduleStatusCheck(int status) {
        // Auto navigation needs the saved setting on plus an attached activity, a view and a
        // handler.
        if (!autoOpenNavigation) return;
        if (getActivity() == null || getView() == null || mainHandler == null)
            return;
        mainHandler.postDelayed(() -> {
            // The status is read again after 3s; a null order or status gives -1 so no status
            // matches.
            int currentStatus = orderDetail == null || orderDetail.getOrderStatus() == null ?
                    -1 : orderDetail.getOrderStatus();
            // Navigation starts on its own only if the order is still in the scheduled status and
            // the start button was not tapped.
            if (status == currentStatus && !navStarted) {
                getActivity().runOnUiThread(this::startNavigation);
            }
        }, 3_000L);
    }
}
