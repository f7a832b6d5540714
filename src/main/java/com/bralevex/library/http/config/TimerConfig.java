package com.bralevex.library.http.config;

/**
 * description: 服务器时间同步的记录，用于上报时间差日志
 */
public class TimerConfig {

    /** 本次同步的标识 */
    private String id;
    /** 接口返回的服务器时间 */
    private long httpResponseTime;
    /** 收到返回时的开机时长 */
    private long httpResponseLocalTime1;
    /** 服务器时间与本地时间的差值 */
    private long httpResponseLocalTime2;
    /** 服务器时间与开机时长的差值 */
    private long calculatedDiffTime1;
    /** 服务器时间与本地时间的差值 */
    private long calculatedDiffTime2;
    /** 按开机时长计算的服务器时间 */
    private long uploadServerTime1;
    /** 按本地时间计算的服务器时间 */
    private long uploadServerTime2;
    private long uploadDiffTime1;
    private long uploadDiffTime2;
    private long uploadLocalTime1;
    private long uploadLocalTime2;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getHttpResponseTime() {
        return httpResponseTime;
    }

    public void setHttpResponseTime(long httpResponseTime) {
        this.httpResponseTime = httpResponseTime;
    }

    public long getHttpResponseLocalTime1() {
        return httpResponseLocalTime1;
    }

    public void setHttpResponseLocalTime1(long httpResponseLocalTime1) {
        this.httpResponseLocalTime1 = httpResponseLocalTime1;
    }

    public long getHttpResponseLocalTime2() {
        return httpResponseLocalTime2;
    }

    public void setHttpResponseLocalTime2(long httpResponseLocalTime2) {
        this.httpResponseLocalTime2 = httpResponseLocalTime2;
    }

    public long getCalculatedDiffTime1() {
        return calculatedDiffTime1;
    }

    public void setCalculatedDiffTime1(long calculatedDiffTime1) {
        this.calculatedDiffTime1 = calculatedDiffTime1;
    }

    public long getCalculatedDiffTime2() {
        return calculatedDiffTime2;
    }

    public void setCalculatedDiffTime2(long calculatedDiffTime2) {
        this.calculatedDiffTime2 = calculatedDiffTime2;
    }

    public long getUploadServerTime1() {
        return uploadServerTime1;
    }

    public void setUploadServerTime1(long uploadServerTime1) {
        this.uploadServerTime1 = uploadServerTime1;
    }

    public long getUploadServerTime2() {
        return uploadServerTime2;
    }

    public void setUploadServerTime2(long uploadServerTime2) {
        this.uploadServerTime2 = uploadServerTime2;
    }

    public long getUploadDiffTime1() {
        return uploadDiffTime1;
    }

    public void setUploadDiffTime1(long uploadDiffTime1) {
        this.uploadDiffTime1 = uploadDiffTime1;
    }

    public long getUploadDiffTime2() {
        return uploadDiffTime2;
    }

    public void setUploadDiffTime2(long uploadDiffTime2) {
        this.uploadDiffTime2 = uploadDiffTime2;
    }

    public long getUploadLocalTime1() {
        return uploadLocalTime1;
    }

    public void setUploadLocalTime1(long uploadLocalTime1) {
        this.uploadLocalTime1 = uploadLocalTime1;
    }

    public long getUploadLocalTime2() {
        return uploadLocalTime2;
    }

    public void setUploadLocalTime2(long uploadLocalTime2) {
        this.uploadLocalTime2 = uploadLocalTime2;
    }

    @Override
    public String toString() {
        return "TimerConfig{" + "id=" + id + ", httpResponseTime=" + httpResponseTime + ", httpResponseLocalTime1=" + httpResponseLocalTime1 + ", httpResponseLocalTime2=" + httpResponseLocalTime2 + ", calculatedDiffTime1=" + calculatedDiffTime1 + ", calculatedDiffTime2=" + calculatedDiffTime2 + ", uploadServerTime1=" + uploadServerTime1 + ", uploadServerTime2=" + uploadServerTime2 + ", uploadDiffTime1=" + uploadDiffTime1 + ", uploadDiffTime2=" + uploadDiffTime2 + ", uploadLocalTime1=" + uploadLocalTime1 + ", uploadLocalTime2=" + uploadLocalTime2 + "}";
    }
}
