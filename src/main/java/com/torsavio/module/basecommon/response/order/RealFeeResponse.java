/*
 * Carries a fee breakdown as decoded by Moshi, each @Json key equal to its field name. Fares, time
 * and totals are Strings passed through unparsed; only distance is numeric. Accessors are plain
 * get/set pairs with no checks, so parsing and formatting fall to callers.
 */
package com.torsavio.module.basecommon.response.order;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class RealFeeResponse implements Serializable {

    /**
     * startFare : 起步费
     * distance : 距离
     * timeFare : 时长费
     * distanceFare : 距离费
     * time : 时长
     * longDistanceFare : 超远费
     * totalAmount : 总价
     */

    @Json(name = "startFare")
    private String startFare;
    /**
     * The only numeric field: an absent key leaves it at 0.0, while absent String fields stay
     * null.
     */
    @Json(name = "distance")
    private double distance;
    @Json(name = "timeFare")
    private String timeFare;
    @Json(name = "distanceFare")
    private String distanceFare;
    @Json(name = "time")
    private String time;
    @Json(name = "longDistanceFare")
    private String longDistanceFare;
    @Json(name = "totalAmount")
    private String totalAmount;
    @Json(name = "serviceFare")
    private String serviceFare;
    @Json(name = "serviceFareType")
    private String serviceFareType;

    /**
     * Held apart from totalAmount; nothing here derives either one from the other.
     */
    @Json(name = "driverTotalAmount")
    private String driverTotalAmount;

    public String getDriverTotalAmount() {
        return driverTotalAmount;
    }

    public void setDriverTotalAmount(String driverTotalAmount) {
        this.driverTotalAmount = driverTotalAmount;
    }

    public String getStartFare() {
        return startFare;
    }

    public double getDistance() {
        return distance;
    }

    public String getTimeFare() {
        return timeFare;
    }

    public String getDistanceFare() {
        return distanceFare;
    }

    public String getTime() {
        return time;
    }

    public String getLongDistanceFare() {
        return longDistanceFare;
    }

    /**
     * Returns the total as received, not recomputed from the component fares.
     */
    public String getTotalAmount() {
        return totalAmount;
    }

    public void setStartFare(String startFare) {
        this.startFare = startFare;
    }

    /**
     * Stores any double unchecked, including negative values or NaN.
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setTimeFare(String timeFare) {
        this.timeFare = timeFare;
    }

    public void setDistanceFare(String distanceFare) {
        this.distanceFare = distanceFare;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setLongDistanceFare(String longDistanceFare) {
        this.longDistanceFare = longDistanceFare;
    }

    /**
     * Setting the total leaves the component fares unchanged; the object keeps no consistency
     * between them.
     */
    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
}
