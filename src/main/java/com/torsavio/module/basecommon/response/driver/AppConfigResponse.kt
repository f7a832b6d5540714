/*
 * Holds a set of configuration values that Moshi reads from JSON, each kept as an optional string
 * under the same key name.
 */
package com.torsavio.module.basecommon.response.driver

import com.squareup.moshi.Json

data class AppConfigResponse(@Json(name = "brandNo") var brandNo: String? = null,
                                @Json(name = "brandName") var brandName: String? = null,
                                @Json(name = "agreement") var agreement: String? = null,
                                @Json(name = "privacy") var privacy: String? = null,
                                @Json(name = "helpCenter") var helpCenter: String? = null,
                                @Json(name = "withdrawalRules") var withdrawalRules: String? = null,
                                @Json(name = "bankList") var bankList: String? = null,
                                @Json(name = "bankSupport") var bankSupport: String? = null,
                                @Json(name = "register") var register: String? = null,
                                @Json(name = "invite") var invite: String? = null,
                                @Json(name = "safetyCenter") var safetyCenter: String? = null,
                                @Json(name = "experiencePhone") var experiencePhone: String? = null,
                                @Json(name = "safePhone") var safePhone: String? = null,
                                @Json(name = "completeInfo") var completeInfo: String? = null)
