// Stand-in for the public API of the Baidu Navi SDK (com.baidu.navisdk.adapter), which is not served: only what the app calls. No route engine.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.struct.BNGuideConfig;
import com.baidu.navisdk.adapter.struct.BNRoutePlanInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SDK's entry point. Each manager keeps only the state the app reads back. A route
 * plan is the straight line through the requested nodes (length from the great-circle distance, pass
 * time at 30 km/h), reported to the caller's handler with the SDK's message codes (1000 start,
 * 1002 success, 1003 failure).
 */
public final class BaiduNaviManagerFactory {

    public static final int MSG_ROUTE_PLAN_START = 1000;
    public static final int MSG_ROUTE_PLAN_SUCCESS = 1002;
    public static final int MSG_ROUTE_PLAN_FAILED = 1003;

    private static final NaviManager NAVI_MANAGER = new NaviManager();
    private static final LightNaviManager LIGHT_NAVI_MANAGER = new LightNaviManager();
    private static final RoutePlanManager ROUTE_PLAN_MANAGER = new RoutePlanManager();
    private static final MapManager MAP_MANAGER = new MapManager();
    private static final RouteGuideManager ROUTE_GUIDE_MANAGER = new RouteGuideManager();
    private static final Settings SETTINGS = new Settings();
    private static final TTSManager TTS_MANAGER = new TTSManager();
    private static Context appContext;

    private BaiduNaviManagerFactory() {
    }

    public static IBaiduNaviManager getBaiduNaviManager() {
        return NAVI_MANAGER;
    }

    public static LightNaviManager getLightNaviManager() {
        return LIGHT_NAVI_MANAGER;
    }

    public static RoutePlanManager getRoutePlanManager() {
        return ROUTE_PLAN_MANAGER;
    }

    public static MapManager getMapManager() {
        return MAP_MANAGER;
    }

    public static RouteGuideManager getRouteGuideManager() {
        return ROUTE_GUIDE_MANAGER;
    }

    public static IBNOuterSettingManager.IBNCommonSetting getCommonSettingManager() {
        return SETTINGS;
    }

    public static IBNOuterSettingManager.IBNLightNaviSetting getLightNaviSettingManager() {
        return SETTINGS;
    }

    public static IBNOuterSettingManager.IBNProfessionalNaviSetting getProfessionalNaviSettingManager() {
        return SETTINGS;
    }

    public static IBNTTSManager getTTSManager() {
        return TTS_MANAGER;
    }

    static final class NaviManager implements IBaiduNaviManager {
        private boolean inited = false;

        @Override
        public boolean isInited() {
            return inited;
        }

        @Override
        public void enableOutLog(boolean enable) {
        }

        @Override
        public void init(Context context, String sdcardRootPath, String appFolderName, INaviInitListener listener) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (listener != null) {
                listener.initStart();
                listener.onAuthResult(0, "");
            }
            inited = true;
            if (listener != null) {
                listener.initSuccess();
            }
        }

        @Override
        public String getCuid() {
            return "standin-cuid";
        }
    }

    public static final class LightNaviManager {
        private BNLightNaviListener listener;
        private boolean lightNaviRunning = false;
        private boolean routeShown = true;

        public void onCreate(Activity activity) {
        }

        public void onStart() {
        }

        public void onResume() {
        }

        public void onPause() {
        }

        public void onStop() {
        }

        public void onDestroy(boolean exitNavi) {
            lightNaviRunning = false;
        }

        public void setLightNaviListener(BNLightNaviListener listener) {
            this.listener = listener;
        }

        public void showRoute(boolean show) {
            routeShown = show;
        }

        public boolean isRouteShown() {
            return routeShown;
        }

        /** Starts the light navigation on the last planned route and reports its remaining length and time. */
        public boolean startLightNavi() {
            BNRoutePlanInfo info = ROUTE_PLAN_MANAGER.getRoutePlanInfo();
            if (info == null) {
                return false;
            }
            lightNaviRunning = true;
            BNRoutePlanInfo.RouteTabInfo tab = info.getRouteTabInfos().get(0);
            if (listener != null) {
                listener.onRemainInfoUpdate(tab.length, tab.passTime);
            }
            return true;
        }

        public boolean isLightNaviRunning() {
            return lightNaviRunning;
        }

        public boolean startProfessionalNavi() {
            return ROUTE_PLAN_MANAGER.getRoutePlanInfo() != null;
        }

        public void stopLightNavi(boolean keepRoute) {
            lightNaviRunning = false;
        }

        public void fullView() {
        }
    }

    public static final class RoutePlanManager {
        private BNRoutePlanInfo routePlanInfo;

        public void routePlan(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler) {
            if (handler != null) {
                handler.sendMessage(Message.obtain(handler, MSG_ROUTE_PLAN_START));
            }
            if (nodes == null || nodes.size() < 2) {
                routePlanInfo = null;
                if (handler != null) {
                    handler.sendMessage(Message.obtain(handler, MSG_ROUTE_PLAN_FAILED));
                }
                return;
            }
            List<List<LatLng>> segments = new ArrayList<>();
            double length = 0;
            for (int i = 0; i + 1 < nodes.size(); i++) {
                BNRoutePlanNode from = nodes.get(i);
                BNRoutePlanNode to = nodes.get(i + 1);
                List<LatLng> segment = new ArrayList<>();
                int steps = 10;
                for (int s = 0; s <= steps; s++) {
                    double f = (double) s / steps;
                    segment.add(new LatLng(from.getLatitude() + (to.getLatitude() - from.getLatitude()) * f,
                            from.getLongitude() + (to.getLongitude() - from.getLongitude()) * f));
                }
                segments.add(segment);
                length += distance(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
            }
            int passTime = (int) Math.round(length / (30000.0 / 3600.0));
            routePlanInfo = new BNRoutePlanInfo(segments, new BNRoutePlanInfo.RouteTabInfo((int) Math.round(length), passTime));
            if (handler != null) {
                handler.sendMessage(Message.obtain(handler, MSG_ROUTE_PLAN_SUCCESS));
            }
        }

        public BNRoutePlanInfo getRoutePlanInfo() {
            return routePlanInfo;
        }

        private static double distance(double lat1, double lng1, double lat2, double lng2) {
            double r = 6378137.0;
            double dLat = Math.toRadians(lat2 - lat1);
            double dLng = Math.toRadians(lng2 - lng1);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                    + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            return 2 * r * Math.asin(Math.min(1.0, Math.sqrt(a)));
        }
    }

    public static final class MapManager {
        private MapView mapView;

        /** The navigation map view, created with the context given to init(). */
        public MapView getMapView() {
            if (mapView == null && appContext != null) {
                mapView = new MapView(appContext);
            }
            return mapView;
        }

        /** Puts the navigation map view into the container (creating it with the container's context). */
        public void attach(ViewGroup container) {
            if (container == null) {
                return;
            }
            if (getMapView() == null) {
                mapView = new MapView(container.getContext());
            }
            if (mapView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mapView.getParent()).removeView(mapView);
            }
            container.addView(mapView, 0);
        }

        public void detach(ViewGroup container) {
            if (container != null && mapView != null && mapView.getParent() == container) {
                container.removeView(mapView);
            }
        }

        public void onResume() {
        }

        public void onPause() {
        }
    }

    public static final class RouteGuideManager {
        private IBNaviListener naviListener;
        private IBNaviViewListener naviViewListener;

        public View onCreate(Activity activity, BNGuideConfig config) {
            return activity == null ? null : new FrameLayout(activity);
        }

        public void onStart() {
        }

        public void onResume() {
        }

        public void onPause() {
        }

        public void onStop() {
        }

        public void onDestroy(boolean exitNavi) {
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        public void onConfigurationChanged(Configuration newConfig) {
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        public void setNaviListener(IBNaviListener listener) {
            naviListener = listener;
        }

        public void setNaviViewListener(IBNaviViewListener listener) {
            naviViewListener = listener;
        }
    }

    static final class Settings implements IBNOuterSettingManager.IBNCommonSetting,
            IBNOuterSettingManager.IBNLightNaviSetting, IBNOuterSettingManager.IBNProfessionalNaviSetting {
        @Override
        public void setMultiRouteEnable(boolean enable) {
        }

        @Override
        public void setDIYImageStatus(boolean enable, int type) {
        }

        @Override
        public void setDIYImageToMap(Bitmap bitmap, int type) {
        }

        @Override
        public void setLightQuiet(boolean quiet) {
        }

        @Override
        public void setRouteMargin(int left, int top, int right, int bottom) {
        }

        @Override
        public void enableMoreSettings(boolean enable) {
        }

        @Override
        public void setSettingButtonVisible(boolean visible) {
        }
    }

    static final class TTSManager implements IBNTTSManager {
        private IBNOuterTTSPlayerCallback callback;

        @Override
        public void initTTS(IBNOuterTTSPlayerCallback callback) {
            this.callback = callback;
        }
    }
}
