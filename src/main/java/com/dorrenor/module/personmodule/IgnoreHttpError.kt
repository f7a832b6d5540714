/*
 * Shared no-op handler that silently discards HTTP errors, including null ones.
 */
package com.dorrenor.module.personmodule

import com.bralevex.library.http.entity.VenusHttpError

internal object IgnoreHttpError : (VenusHttpError?) -> Unit {
    override fun invoke(it: VenusHttpError?) {
    }

}
