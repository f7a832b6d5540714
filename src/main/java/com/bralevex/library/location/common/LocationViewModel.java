package com.bralevex.library.location.common;

import android.app.Notification;

import androidx.lifecycle.MutableLiveData;

import com.bralevex.library.location.common.data.LocationMode;
import com.bralevex.library.location.common.entity.VenusLocation;

import kotlin.Pair;

/**
 * 定位数据源：结果以 (错误码, 位置) 发到 locationChangedLiveData，错误码 0 表示成功
 */
public abstract class LocationViewModel {

    private final MutableLiveData<Pair<Integer, VenusLocation>> locationChangedLiveData = new MutableLiveData<>();

    private volatile LocationMode locationMode = LocationMode.NONE;

    private boolean mockEnable = false;

    public MutableLiveData<Pair<Integer, VenusLocation>> getLocationChangedLiveData() {
        return locationChangedLiveData;
    }

    public LocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public boolean getMockEnable() {
        return mockEnable;
    }

    public void setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
    }

    public abstract void requestLocationInterval(long intervalInMillis, int notificationId, Notification notification);

    public abstract void requestLocationOnce();

    public abstract void stopIntervalLocation();

    public abstract void setApiKey(String apiKey);
}
