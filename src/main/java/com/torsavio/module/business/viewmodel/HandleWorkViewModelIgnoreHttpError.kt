/*
 * Singleton handler of type (VenusHttpError) -> Unit; its empty invoke drops every error.
 */
package com.torsavio.module.business.viewmodel

import com.bralevex.library.http.entity.VenusHttpError

// Ignores HTTP errors.
internal object HandleWorkViewModelIgnoreHttpError : (VenusHttpError) -> Unit {
    override fun invoke(e: VenusHttpError) {
    }
}
