/*
 * Error callback taking a nullable HTTP error; it ignores every value, null included.
 */
package com.bralevex.library

import com.bralevex.library.http.entity.VenusHttpError

object IgnoreHttpErrorAction : (VenusHttpError?) -> Unit {
    override fun invoke(error: VenusHttpError?) {
    }
}
