/*
 * Holds a finished order's fare breakdown and route endpoints, filled from JSON by Moshi through
 * the @Json field names and kept Serializable so it can be passed as one object. Every value,
 * coordinates and fees included, is stored as a String, so callers must parse numbers themselves.
 * The tiered pricing comes as two lists of nested beans, each row giving a range, a remark and a
 * fee.
 */
package com.torsavio.module.basecommon.response.order;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

/**
 * The nested bean classes also implement Serializable because lists of them are fields here, and
 * serializing this object serializes them too.
 */
public class OrderFinishBean implements Serializable {


    /**
     * amountFee : 总费用
     * distanceFee : [{"distance":"距离范围","mark":"备注","fee":"运价"}]
     * fromAddress : 出发地详细地址
     * fromLat : 出发地纬度
     * fromLon : 出发地经度
     * startFee : 起步价
     * timeFee : [{"time":"时间范围","mark":"备注","fee":"运价"}]
     * toAddress : 目的地详细地址
     * toLat : 目的地纬度
     * toLon : 目的地经度
     */

    @Json(name = "amountFee")
    private String amountFee;
    /**
     * The class does no parsing, so an empty or malformed address or coordinate only fails where a
     * caller converts or uses it.
     */
    @Json(name = "fromAddress")
    private String fromAddress;
    @Json(name = "fromLat")
    private String fromLat;
    @Json(name = "fromLon")
    private String fromLon;
    @Json(name = "startFee")
    private String startFee;
    @Json(name = "toAddress")
    private String toAddress;
    @Json(name = "toLat")
    private String toLat;
    @Json(name = "toLon")
    private String toLon;
    /**
     * If the JSON lacks this key, Moshi leaves the field null rather than an empty list, so
     * callers should check before iterating.
     */
    @Json(name = "distanceFee")
    private List<DistanceFeeBean> distanceFee;
    @Json(name = "timeFee")
    private List<TimeFeeBean> timeFee;

    public String getAmountFee() {
        return amountFee;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this bean.
     */
    public List<DistanceFeeBean> getDistanceFee() {
        return distanceFee;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public String getFromLat() {
        return fromLat;
    }

    public String getFromLon() {
        return fromLon;
    }

    public String getStartFee() {
        return startFee;
    }

    public List<TimeFeeBean> getTimeFee() {
        return timeFee;
    }

    public String getToAddress() {
        return toAddress;
    }

    public String getToLat() {
        return toLat;
    }

    public String getToLon() {
        return toLon;
    }

    /**
     * Setters only assign, with no checks; amountFee is never derived from startFee or the tier
     * fees here.
     */
    public void setAmountFee(String amountFee) {
        this.amountFee = amountFee;
    }

    public void setDistanceFee(List<DistanceFeeBean> distanceFee) {
        this.distanceFee = distanceFee;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public void setFromLat(String fromLat) {
        this.fromLat = fromLat;
    }

    public void setFromLon(String fromLon) {
        this.fromLon = fromLon;
    }

    public void setStartFee(String startFee) {
        this.startFee = startFee;
    }

    public void setTimeFee(List<TimeFeeBean> timeFee) {
        this.timeFee = timeFee;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public void setToLat(String toLat) {
        this.toLat = toLat;
    }

    public void setToLon(String toLon) {
        this.toLon = toLon;
    }

    /**
     * Static nested, so Moshi can create it without an OrderFinishBean instance; one object is one
     * distance tier.
     */
    public static class DistanceFeeBean implements Serializable {
        /**
         * distance : 距离范围
         * mark : 备注
         * fee : 运价
         */

        @Json(name = "distance")
        private String distance;
        @Json(name = "mark")
        private String mark;
        /**
         * Kept as text like the other fees; nothing here adds tier fees together.
         */
        @Json(name = "fee")
        private String fee;

        public String getDistance() {
            return distance;
        }

        public String getFee() {
            return fee;
        }

        public String getMark() {
            return mark;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }
    }

    /**
     * Same shape as DistanceFeeBean, with a time range in place of the distance range.
     */
    public static class TimeFeeBean implements Serializable{
        /**
         * time : 范围
         * mark : 备注
         * fee : 运价
         */

        @Json(name = "time")
        private String time;
        @Json(name = "mark")
        private String mark;
        @Json(name = "fee")
        private String fee;

        public String getFee() {
            return fee;
        }

        public String getMark() {
            return mark;
        }

        public String getTime() {
            return time;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
