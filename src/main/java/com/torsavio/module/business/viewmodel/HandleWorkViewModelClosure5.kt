package com.torsavio.module.business.viewmodel

import com.bralevex.library.http.entity.VenusApiException

// Ignores API exceptions.
internal object HandleWorkViewModelClosure5 : (VenusApiException) -> Unit {
    override fun invoke(e: VenusApiException) {
    }
}
