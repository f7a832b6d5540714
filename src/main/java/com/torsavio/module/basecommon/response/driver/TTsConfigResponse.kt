package com.torsavio.module.basecommon.response.driver

import com.squareup.moshi.Json

/**
 * TTS 动态播报文案（poe 开头为开启 poe 时使用的文案）
 */
data class TTsConfigResponse(
    //出车
    @Json(name = "driverOut") var driverOut: String? = null,
    @Json(name = "poeDriverOut") var poeDriverOut: String? = null,
    //到达上车点，等待乘客
    @Json(name = "waitingPax") var waitingPax: String? = null,
    @Json(name = "poeWaitingPax") var poeWaitingPax: String? = null,
    //乘客上车（一口价）
    @Json(name = "paxOnboardOnePrice") var paxOnboardOnePrice: String? = null,
    @Json(name = "poePaxOnboardOnePrice") var poePaxOnboardOnePrice: String? = null,
    //乘客上车（实时计价）
    @Json(name = "paxOnboardRealtime") var paxOnboardRealtime: String? = null,
    @Json(name = "poePaxOnboardRealtime") var poePaxOnboardRealtime: String? = null,
    //乘客下车（一口价）
    @Json(name = "paxGotoffOnePrice") var paxGotoffOnePrice: String? = null,
    @Json(name = "poePaxGotoffOnePrice") var poePaxGotoffOnePrice: String? = null,
    //乘客下车（实时计价）
    @Json(name = "paxGotoffRealtime") var paxGotoffRealtime: String? = null,
    @Json(name = "poePaxGotoffRealtime") var poePaxGotoffRealtime: String? = null
)
