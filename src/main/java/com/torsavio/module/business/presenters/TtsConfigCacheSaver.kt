/*
 * Acts as a one-argument function that stores a non-null TTS configuration response in the cache
 * reached through LocationRepository.
 */
package com.torsavio.module.business.presenters

import com.torsavio.module.basecommon.response.driver.TTsConfigResponse
import com.bralevex.library.LocationRepository

/**
 * Persists the TTS configuration returned by the server.
 */
object TtsConfigCacheSaver : (TTsConfigResponse?) -> Unit {
    override fun invoke(response: TTsConfigResponse?) {
        // A null response is skipped, so nothing is written.
        response?.let {
            LocationRepository.cache().saveTtsConfig(it)
        }
    }
}
