/*
 * Singleton handler of type (VenusApiException) -> Unit; its empty invoke drops every exception.
 */
package com.torsavio.module.business.viewmodel

import com.bralevex.library.http.entity.VenusApiException

// Ignores API exceptions.
internal object HandleWorkViewModelIgnoreApiException : (VenusApiException) -> Unit {
    override fun invoke(e: VenusApiException) {
    }
}
