/*
 * Error callback that accepts an API exception and does nothing with it.
 */
package com.bralevex.library

import com.bralevex.library.http.entity.VenusApiException

object IgnoreApiErrorAction : (VenusApiException) -> Unit {
    override fun invoke(error: VenusApiException) {
    }
}
