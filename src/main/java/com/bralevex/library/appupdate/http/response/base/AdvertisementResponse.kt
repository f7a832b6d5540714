/*
 * Holds an advertisement payload read by Moshi, which maps the JSON keys show, title, content,
 * button and url onto nullable fields that default to null.
 */
package com.bralevex.library.appupdate.http.response.base

import com.squareup.moshi.Json

data class AdvertisementResponse(
    @Json(name = "show")
    var show: Int? = null,
    @Json(name = "title")
    var title: String? = null,
    @Json(name = "content")
    var content: String? = null,
    @Json(name = "button")
    var button: String? = null,
    @Json(name = "url")
    var url: String? = null,//跳转链接
)
