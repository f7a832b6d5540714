/*
 * Swallows a VenusHttpError: the callback takes the error and ignores it.
 */
package com.torsavio.module.business.ui.activity

import com.bralevex.library.http.entity.VenusHttpError

/**
 * 忽略http错误
 */
internal object MainActivityIgnoreHttpError : (VenusHttpError) -> Unit {
    override fun invoke(it: VenusHttpError) {}
}
