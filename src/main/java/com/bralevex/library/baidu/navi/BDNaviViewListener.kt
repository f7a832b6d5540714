/*
 * Implements the Baidu navigation SDK's view listener interface with every callback body empty, so
 * taps, map moves, full-view toggles and zoom changes from the navigation view are received and
 * ignored.
 */
package com.bralevex.library.baidu.navi

import com.baidu.navisdk.adapter.IBNaviViewListener

class BDNaviViewListener : IBNaviViewListener {
    override fun onNaviBackClick() {

    }

    override fun onFloatViewClicked() {

    }

    override fun onMapClicked(
        x: Double,
        y: Double
    ) {

    }

    override fun onMapMoved() {

    }

    override fun onFullViewWindowClick(show: Boolean) {

    }

    override fun onRefreshBtnClick() {

    }

    override fun onNaviSettingClick() {

    }

    override fun onFullViewButtonClick(show: Boolean) {

    }

    override fun onMainInfoPanCLick() {

    }

    override fun onNaviTurnClick() {

    }

    override fun onBottomBarClick(action: IBNaviViewListener.Action) {

    }

    /**
     * The level argument is never read, so zoom changes have no effect here.
     */
    override fun onZoomLevelChange(level: Int) {

    }

}
