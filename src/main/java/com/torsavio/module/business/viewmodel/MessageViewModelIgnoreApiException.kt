/*
 * Handles a VenusApiException by doing nothing, so the error is dropped.
 */
package com.torsavio.module.business.viewmodel

import com.bralevex.library.http.entity.VenusApiException

internal object MessageViewModelIgnoreApiException : (VenusApiException) -> Unit {
    override fun invoke(it: VenusApiException) {
    }
}
