// Stand-in for the public API of the Baidu Navi SDK (com.baidu.navisdk.adapter), which is not served: only what the app calls. No route engine.
package com.baidu.navisdk.adapter;

/** Stand-in: clicks on the full-screen navigation page. */
public interface IBNaviViewListener {

    enum Action {
        ContinueNavi, OpenSetting, Exit
    }

    default void onNaviBackClick() {
    }

    default void onFloatViewClicked() {
    }

    default void onMapClicked(double x, double y) {
    }

    default void onMapMoved() {
    }

    default void onFullViewWindowClick(boolean show) {
    }

    default void onRefreshBtnClick() {
    }

    default void onNaviSettingClick() {
    }

    default void onFullViewButtonClick(boolean show) {
    }

    default void onMainInfoPanCLick() {
    }

    default void onNaviTurnClick() {
    }

    default void onBottomBarClick(Action action) {
    }

    default void onZoomLevelChange(int level) {
    }
}
