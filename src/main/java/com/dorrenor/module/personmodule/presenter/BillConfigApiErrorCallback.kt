/*
 * Handler for API exceptions on the bill config request, which ignores every one.
 */
package com.dorrenor.module.personmodule.presenter

import com.bralevex.library.http.entity.VenusApiException

object BillConfigApiErrorCallback : (VenusApiException)->Unit{
    override fun invoke(p1: VenusApiException) {

    }
}
