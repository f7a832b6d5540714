/*
 * Handler for HTTP errors on the bill config request, which does nothing with them.
 */
package com.dorrenor.module.personmodule.presenter

import com.bralevex.library.http.entity.VenusHttpError

object BillConfigErrorCallback : (VenusHttpError?)->Unit{
    override fun invoke(p1: VenusHttpError?) {

    }
}
