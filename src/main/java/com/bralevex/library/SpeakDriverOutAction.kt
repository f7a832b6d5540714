/*
 * Speaks the cached order's driverOut text; if the order cache or that field is null, it speaks a
 * fixed prompt instead, also passing 5.
 */
package com.bralevex.library

import com.bralevex.library.tts.SpeechManager
import com.bralevex.library.tts.config.Scene

object SpeakDriverOutAction : () -> Unit {
    override fun invoke() {
        val driverOut = LocationRepository.instance().orderCache()?.driverOut
        if (driverOut != null) {
            SpeechManager.speak(driverOut, Scene.Application)
        } else {
            SpeechManager.speak("系统正在为您加速派单", Scene.Application, 5)
        }
    }
}
