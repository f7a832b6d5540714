// Stand-in for the public API of the Baidu Navi SDK (com.baidu.navisdk.adapter), which is not served: only what the app calls. No route engine.
package com.baidu.navisdk.adapter.struct;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: the result of the last route plan. routeInfoLatLngLists holds, for each route, its
 * segments, each a list of points; routeTabInfos holds each route's length (m) and pass time (s).
 */
public class BNRoutePlanInfo {

    public static class RouteTabInfo {
        public final int length;
        public final int passTime;

        public RouteTabInfo(int length, int passTime) {
            this.length = length;
            this.passTime = passTime;
        }

        public int getLength() {
            return length;
        }

        public int getPassTime() {
            return passTime;
        }
    }

    private final List<List<List<LatLng>>> routeInfoLatLngLists = new ArrayList<>();
    private final List<RouteTabInfo> routeTabInfos = new ArrayList<>();

    public BNRoutePlanInfo(List<List<LatLng>> segments, RouteTabInfo tabInfo) {
        routeInfoLatLngLists.add(segments);
        routeTabInfos.add(tabInfo);
    }

    public List<List<List<LatLng>>> getRouteInfoLatLngLists() {
        return routeInfoLatLngLists;
    }

    public List<RouteTabInfo> getRouteTabInfos() {
        return routeTabInfos;
    }
}
