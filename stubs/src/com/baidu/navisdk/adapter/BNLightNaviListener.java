// Stand-in for the public API of the Baidu Navi SDK (com.baidu.navisdk.adapter), which is not served: only what the app calls. No route engine.
package com.baidu.navisdk.adapter;

import com.baidu.navisdk.adapter.struct.BNaviInfo;

/** Stand-in: events of the light navigation. */
public abstract class BNLightNaviListener {
    public void onArriveDest() {
    }

    public void onMainRouteChanged() {
    }

    public void onRemainInfoUpdate(int remainDistance, int remainTime) {
    }

    public void updateGuideInfo(BNaviInfo info) {
    }

    public void onRoadNameUpdate(String name) {
    }

    public void onStartYawing() {
    }
}
