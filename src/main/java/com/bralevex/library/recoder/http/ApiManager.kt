package com.bralevex.library.recoder.http

import com.bralevex.library.http.base.VenusHttpClientHelper

object ApiManager {

    private var api: ReportApi? = null

    fun createReportApi(): ReportApi? {
        if (api == null) {
            api = VenusHttpClientHelper.getInstance()
                .baseBuilder
                .build()
                .create(ReportApi::class.java)
        }
        return api
    }
}
