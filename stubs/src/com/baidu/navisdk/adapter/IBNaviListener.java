// Stand-in for the public API of the Baidu Navi SDK (com.baidu.navisdk.adapter), which is not served: only what the app calls. No route engine.
package com.baidu.navisdk.adapter;

/** Stand-in: events of the full-screen navigation. */
public interface IBNaviListener {

    enum DayNightMode {
        DAY, NIGHT
    }

    default void onArriveDestination() {
    }

    default void onNaviGuideEnd() {
    }

    default void onDayNightChanged(DayNightMode mode) {
    }
}
