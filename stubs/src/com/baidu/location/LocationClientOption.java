// Stand-in for the Baidu Location SDK (com.baidu.location), which is not served: only what the app calls.
package com.baidu.location;

/** Stand-in: the options {@link LocationClient} reads (scanSpan, openGps, isOnceLocation); the rest is kept only. */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors, Fuzzy_Locating
    }

    public String coorType = "gcj02";
    public boolean openGps = false;
    public int scanSpan = 0;
    public boolean enableSimulateGps = false;
    public boolean isIgnoreCacheException = true;
    public boolean isIgnoreKillProcess = true;
    public boolean isOnceLocation = false;
    public boolean isNeedAddress = false;
    public boolean isNeedLocationDescribe = false;

    private LocationMode locationMode = LocationMode.Hight_Accuracy;

    public LocationClientOption() {
    }

    public LocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setIsNeedAddress(boolean need) {
        this.isNeedAddress = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        this.isNeedLocationDescribe = need;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        this.isIgnoreKillProcess = ignore;
    }
}
