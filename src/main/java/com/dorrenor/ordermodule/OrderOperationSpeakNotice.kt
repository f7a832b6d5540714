/*
 * A Runnable that, when run, speaks the string held in ref in the Application scene.
 */
package com.dorrenor.ordermodule

import com.bralevex.library.tts.SpeechManager
import com.bralevex.library.tts.config.Scene
import java.util.concurrent.atomic.AtomicReference

internal class OrderOperationSpeakNotice(private val ref: AtomicReference<String?>) : Runnable {
    override fun run() {
        // ref is read at run time, so the latest value set before running is spoken. A null value
        // makes the cast throw.
        SpeechManager.speak(ref.get() as String, Scene.Application, 5)
    }

}
