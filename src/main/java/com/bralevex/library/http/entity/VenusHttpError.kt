/*
 * Bundles an error code, message and throwable into one mutable value.
 */
package com.bralevex.library.http.entity

/**
 * All three fields may be null and reassigned after construction.
 */
data class VenusHttpError(var errorCode: Int?, var msg: String?, var t: Throwable?)
