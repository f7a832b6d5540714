/*
 * HTTP-error callback that takes a nullable VenusHttpError and discards it.
 */
package com.torsavio.module.business.presenters

import com.bralevex.library.http.entity.VenusHttpError

object IgnoreHttpErrorHandlerC : Function1<VenusHttpError?, Unit> {
    override fun invoke(p1: VenusHttpError?) {
    }
}
