/*
 * Carries the app id, key, secret and flags that configure text-to-speech.
 */
package com.bralevex.library.tts.config

data class TtsConfig(
        val appId: String,
        val apiKey: String,
        val apiSecret: String,
        val ssh_sn: String,
        val debugMode: Boolean,
        val needNativeTts: Boolean,
)
