/*
 * Holds one order's details as Moshi parses them from JSON, with each property bound to the key
 * named in its @Json annotation. It implements Serializable, so the whole object can be passed
 * between components. Every property is nullable and defaults to null, except flag, which defaults
 * to 0, so a missing key leaves null instead of failing the parse. Fares, distances, times and
 * coordinates arrive as strings and must be parsed before any arithmetic. The three helper methods
 * turn integer codes into booleans.
 */
package com.torsavio.module.basecommon.response.order

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * As a data class, its equals, hashCode, copy and toString cover every constructor property. All
 * properties are var, so any holder of a shared instance can change it after parsing.
 */
data class OrderDetail(
    /** 起点地址 */
    @Json(name = "startAddr") var startAddr: String? = null,
    /** 终点地址 */
    @Json(name = "endAddr") var endAddr: String? = null,
    /** 起点地址经度 */
    @Json(name = "startLon") var startLon: String? = null,
    /** 起点地址纬度 */
    @Json(name = "startLat") var startLat: String? = null,
    /** 终点地址经度 */
    @Json(name = "endLon") var endLon: String? = null,
    /** 终点地址纬度 */
    @Json(name = "endLat") var endLat: String? = null,

    /** 实际上车地址 */
    @Json(name = "tripStartAddr") var tripStartAddr: String? = null,
    /** 实际上车地址经度 */
    @Json(name = "tripStartLon") var tripStartLon: String? = null,
    /** 实际上车地址纬度 */
    @Json(name = "tripStartLat") var tripStartLat: String? = null,
    /** 实际下车地址 */
    @Json(name = "tripEndAddr") var tripEndAddr: String? = null,
    /** 实际下车地址经度 */
    @Json(name = "tripEndLon") var tripEndLon: String? = null,
    /** 实际下车地址纬度 */
    @Json(name = "tripEndLat") var tripEndLat: String? = null,

    /** 跑单时间 */
    @Json(name = "orderBelongTime") var orderBelongTime: String? = null,
    /** 实际里程 */
    @Json(name = "distance") var distance: String? = null,
    /** 里程费 */
    @Json(name = "distanceFare") var distanceFare: String? = null,
    /** 时长 */
    @Json(name = "time") var time: String? = null,
    /** 时长费 */
    @Json(name = "timeFare") var timeFare: String? = null,
    /** 起步费 */
    @Json(name = "startFare") var startFare: String? = null,
    /** 长距费 */
    @Json(name = "longDistanceFare") var longDistanceFare: String? = null,
    /** 高速费 */
    @Json(name = "highSpeedFare") var highSpeedFare: String? = null,
    /** 路桥费 */
    @Json(name = "roadFare") var roadFare: String? = null,
    /** 总车费 */
    @Json(name = "totalAmount") var totalAmount: String? = null,
    /** 司机实收 */
    @Json(name = "driverTotalAmount") var driverTotalAmount: String? = null,
    /** 订单编号 */
    @Json(name = "orderNo") var orderNo: String? = null,
    /** 停车费 */
    @Json(name = "parkingFare") var parkingFare: String? = null,
    /** 其他费用 */
    @Json(name = "otherFare") var otherFare: String? = null,
    /** 订单状态 */
    @Json(name = "orderStatus") var orderStatus: Int? = null,
    /** 订单状态文字 */
    @Json(name = "orderStatusShow") var orderStatusShow: String? = null,
    /** 乘客姓名 */
    @Json(name = "passengerName") var passengerName: String? = null,
    /** 乘客手机号 */
    @Json(name = "passengerMobile") var passengerMobile: String? = null,
    /** 预估车费 */
    @Json(name = "predictFare") var predictFare: String? = null,
    /** 预估时间 */
    @Json(name = "predictTime") var predictTime: String? = null,
    /** 预估距离 */
    @Json(name = "predictDistance") var predictDistance: String? = null,
    /** 司机到达出发时间 */
    @Json(name = "driverArriveTime") var driverArriveTime: String? = null,

    /** 是否预约单 1：是 0：否 */
    @Json(name = "advance") var advance: Int? = null,
    /** 计价方式 1一口价 2 微信一口价， 0计时器 */
    @Json(name = "priceType") var priceType: Int? = null,
    /** 一口价金额 */
    @Json(name = "capPrice") var capPrice: String? = null,
    @Json(name = "providerOrderNo") var providerOrderNo: String? = null,
    /** 是否是机构单 */
    @Json(name = "source") var source: Int? = null,
    @Json(name = "providerId") var providerId: Int? = null,
    /** 0：普通加价 1：订单总价不再追加附加费（不再追加远途费、超时费） */
    @Json(name = "surcharge") var surcharge: Int? = null,
    /** 订单标识 */
    @Json(name = "flag") var flag: Int = 0,
    /** 服务费状态 0不扣服务费 1扣服务费 */
    @Json(name = "companyDeductType") var companyDeductType: Int? = null
): Serializable {
    /** 是否扣服务费 true：扣服务费 false：不扣服务费 */
    fun isDeduct(): Boolean{
        // A null companyDeductType, as when the key is absent, compares unequal to 1 and returns
        // false. That is the same result as 0, so "no deduction" and "unknown" look alike to
        // callers.
        return companyDeductType == 1
    }
    /** 是否一口价订单 true：是 false：不是 */
    fun isOneTimePrice(): Boolean{
        // Per the priceType comment, 1 and 2 are the two fixed-price kinds and 0 is the meter. For
        // example, priceType = 2 gives true, while 0, null or any other value gives false.
        return (priceType == 1) || (priceType == 2)
    }
    /** 订单总价是否不再追加附加费 */
    fun isPriceNoAppend(): Boolean{
        // Only surcharge == 1 returns true. A null or 0 returns false, which is treated as
        // ordinary markup.
        return surcharge == 1
    }
}
