package com.bralevex.library.location.common;

import android.app.Notification;

/**
 * 定位平台（百度、高德）的统一入口
 */
public abstract class LocationPlatform {

    private String apiKey;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public abstract boolean getMockEnable();

    public abstract void setMockEnable(boolean mockEnable);

    /**
     * 连续定位，target 相同的监听只保留一个
     */
    public abstract void requestLocationInterval(long intervalInMillis, int notificationId, Notification notification,
                                                 String target, LocationCallback locationCallback);

    /**
     * 单次定位
     */
    public abstract void requestLocationOnce(LocationCallback locationCallback);

    /**
     * 停止连续定位，target 为空时移除全部监听
     */
    public abstract void stopIntervalLocation(String target);
}
