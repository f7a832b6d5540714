/*
 * Function object that accepts a VenusApiException and discards it.
 */
package com.torsavio.module.business.presenters

import com.bralevex.library.http.entity.VenusApiException

/**
 * Empty API exception consumer.
 */
object IgnoredApiExceptionHandler : (VenusApiException) -> Unit {
    /**
     * No logging or rethrow, so passed errors vanish.
     */
    override fun invoke(error: VenusApiException) {
        // ignored
    }
}
