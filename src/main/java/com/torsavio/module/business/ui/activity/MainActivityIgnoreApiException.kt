/*
 * Swallows a VenusApiException: the callback receives the error and does nothing with it.
 */
package com.torsavio.module.business.ui.activity

import com.bralevex.library.http.entity.VenusApiException

/**
 * 忽略异常
 */
internal object MainActivityIgnoreApiException : (VenusApiException) -> Unit {
    override fun invoke(it: VenusApiException) {}
}
