/*
 * Shared no-op handler that silently discards API exceptions passed to it.
 */
package com.dorrenor.module.personmodule

import com.bralevex.library.http.entity.VenusApiException

internal object IgnoreApiException : (VenusApiException) -> Unit {
    override fun invoke(it: VenusApiException) {
    }
}
