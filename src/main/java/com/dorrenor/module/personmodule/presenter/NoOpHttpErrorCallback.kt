/*
 * Shared HTTP error handler that discards every error it receives, including null.
 */
package com.dorrenor.module.personmodule.presenter

import com.bralevex.library.http.entity.VenusHttpError

object NoOpHttpErrorCallback : (VenusHttpError?) -> Unit {
    override fun invoke(p1: VenusHttpError?) {

    }
}
