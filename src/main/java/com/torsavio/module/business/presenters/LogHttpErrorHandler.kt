/*
 * HTTP-error callback that hands the VenusHttpError to LogUtil.e; the error may be null and is
 * passed on as is.
 */
package com.torsavio.module.business.presenters

import com.bralevex.library.http.entity.VenusHttpError
import com.bralevex.library.log.LogUtil

object LogHttpErrorHandler : Function1<VenusHttpError?, Unit> {
    override fun invoke(p1: VenusHttpError?) {
        LogUtil.e(p1)
    }
}
