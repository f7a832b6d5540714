/*
 * Holds a billed trip as decoded by Moshi: order number, origin and destination with address and
 * coordinates, distance and time, and each fee line plus the total. Every field, numeric ones
 * included, is a String, kept exactly as received and never parsed here. Accessors are plain
 * get/set pairs with no checks, and a key absent from the JSON leaves its field null.
 */
package com.torsavio.module.basecommon.response.order;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * 发送账单的响应
 */
public class SendBillResponse implements Serializable {

    /**
     * amountFee : 总价
     * distance : 距离
     * distanceFee : 距离费用
     * fromAddress : 出发地的地址
     * fromLat : 出发地纬度
     * fromLon : 出发地经度
     * orderNo : 订单号
     * otherFee : 其他费用
     * parkFee : 停车费
     * startFee : 起步价
     * time : 时长
     * timeFee : 时长费用
     * toAddress : 目的地址
     * toLat : 目的地纬度
     * toLon : 目的地经度
     * tollCharge : 过路费
     * tollRoad : 高速费
     */

    @Json(name = "amountFee")
    private String amountFee;
    /**
     * Text here, whereas RealFeeResponse keeps distance as a double, so moving a value between
     * them needs an explicit parse or format.
     */
    @Json(name = "distance")
    private String distance;
    @Json(name = "distanceFee")
    private String distanceFee;

    @Json(name = "fromAddress")
    private String fromAddress;
    /**
     * Coordinates stay as text; converting with Double.parseDouble throws NullPointerException for
     * a missing value and NumberFormatException for non-numeric text.
     */
    @Json(name = "fromLat")
    private String fromLat;
    @Json(name = "fromLon")
    private String fromLon;
    /**
     * As a String the order number keeps leading zeros and any length, which a numeric type could
     * lose.
     */
    @Json(name = "orderNo")
    private String orderNo;
    @Json(name = "otherFee")
    private String otherFee;
    @Json(name = "parkFee")
    private String parkFee;
    @Json(name = "startFee")
    private String startFee;
    @Json(name = "time")
    private String time;
    @Json(name = "timeFee")
    private String timeFee;
    @Json(name = "toAddress")
    private String toAddress;
    @Json(name = "toLat")
    private String toLat;
    @Json(name = "toLon")
    private String toLon;
    /**
     * Kept separate from tollRoad; neither is summed or added into amountFee by this class.
     */
    @Json(name = "tollCharge")
    private String tollCharge;
    @Json(name = "tollRoad")
    private String tollRoad;

    /**
     * Returns the total exactly as received; it is not recomputed from startFee, distanceFee,
     * timeFee or other charges.
     */
    public String getAmountFee() {
        return amountFee;
    }

    public String getDistance() {
        return distance;
    }

    public String getDistanceFee() {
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

    public String getOrderNo() {
        return orderNo;
    }

    public String getOtherFee() {
        return otherFee;
    }

    public String getParkFee() {
        return parkFee;
    }

    public String getStartFee() {
        return startFee;
    }

    public String getTime() {
        return time;
    }

    public String getTimeFee() {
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

    public String getTollCharge() {
        return tollCharge;
    }

    public String getTollRoad() {
        return tollRoad;
    }

    /**
     * Setters overwrite fields without validation, so text that is empty or non-numeric is
     * accepted as-is.
     */
    public void setAmountFee(String amountFee) {
        this.amountFee = amountFee;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDistanceFee(String distanceFee) {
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

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOtherFee(String otherFee) {
        this.otherFee = otherFee;
    }

    public void setParkFee(String parkFee) {
        this.parkFee = parkFee;
    }

    public void setStartFee(String startFee) {
        this.startFee = startFee;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeFee(String timeFee) {
        this.timeFee = timeFee;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    /**
     * Accepts any text, so lat and lon can be set independently and may end up describing no valid
     * point.
     */
    public void setToLat(String toLat) {
        this.toLat = toLat;
    }

    public void setToLon(String toLon) {
        this.toLon = toLon;
    }

    public void setTollCharge(String tollCharge) {
        this.tollCharge = tollCharge;
    }

    public void setTollRoad(String tollRoad) {
        this.tollRoad = tollRoad;
    }
}
