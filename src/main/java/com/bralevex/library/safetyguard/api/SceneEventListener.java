package com.bralevex.library.safetyguard.api;

/**
 * 安全卫士的场景事件监听
 */
public abstract class SceneEventListener {

    /**
     * 点击了安全卫士，默认进入场景（安全中心）
     */
    public void onClicked() {
        onSceneClick();
    }

    /**
     * 拖动结束后的点击
     */
    public void onDragClicked() {
    }

    /**
     * 进入场景（安全中心）
     */
    public void onSceneClick() {
    }

    /**
     * 场景事件
     *
     * @param sceneCode 场景编码
     */
    public abstract void onSceneEvent(String sceneCode);

    /**
     * 订单场景事件
     *
     * @param businessOrderNo 订单号
     * @param imei            设备号
     * @param arriveType      到达类型
     */
    public abstract void onSceneEvent(String businessOrderNo, String imei, int arriveType);
}
