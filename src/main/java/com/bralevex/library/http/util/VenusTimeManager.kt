/*
 * Keeps a process-wide estimate of server time: until updateServerTime receives a server
 * timestamp, getServerTime returns the device wall clock. After that it returns the monotonic
 * SystemClock.elapsedRealtime plus the stored offset. Every read in that mode also copies both
 * estimates and their inputs into the shared TimerConfig.
 */
package com.bralevex.library.http.util

import android.os.SystemClock
import com.bralevex.library.http.config.TimerConfig
import java.util.UUID

internal class VenusTimeManager private constructor () {

    /**
     * JvmName renames the generated getter so it does not clash with the explicit getTimerConfig
     * on the JVM; INSTANCE and serverTime use the same pattern.
     */
    @get:JvmName("timerConfigValue")
    val timerConfig = TimerConfig()

    fun getTimerConfig(): TimerConfig = timerConfig

    private var isServerTime = false
    private var diffTime: Long = 0

    companion object {
        @get:JvmName("instanceValue")
        val INSTANCE by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            VenusTimeManager()
        }

        fun getINSTANCE(): VenusTimeManager = INSTANCE
    }

    @get:JvmName("serverTimeValue")
    val serverTime: Long
        get() = getServerTime()

    fun getServerTime(): Long {
        val time:Long
        if (!isServerTime)
            time = System.currentTimeMillis()
        else {
            val currentClientSystemTime = SystemClock.elapsedRealtime()
            time = currentClientSystemTime + diffTime
            val currentTimeMillis = System.currentTimeMillis()
            timerConfig.uploadServerTime1 = time
            timerConfig.uploadServerTime2 = currentTimeMillis + timerConfig.getCalculatedDiffTime2()

            timerConfig.uploadDiffTime1 = diffTime
            timerConfig.uploadDiffTime2 = timerConfig.getCalculatedDiffTime2()

            timerConfig.uploadLocalTime1 = currentClientSystemTime
            timerConfig.uploadLocalTime2 = currentTimeMillis
        }
        return time
    }

    internal fun updateServerTime(lastServerTime: Long) {
        timerConfig.id = UUID.randomUUID().toString()
        timerConfig.httpResponseTime = lastServerTime
        val currentClientSystemTime = SystemClock.elapsedRealtime()
        timerConfig.httpResponseLocalTime1 = currentClientSystemTime
        timerConfig.httpResponseLocalTime2 = lastServerTime - System.currentTimeMillis()

        // Example: the server reports 1,000,000 at elapsedRealtime 5,000, so diffTime is 995,000;
        // a read at elapsedRealtime 7,000 returns 1,002,000, whatever the wall clock does
        // meanwhile.
        diffTime = lastServerTime - currentClientSystemTime
        timerConfig.calculatedDiffTime1 = diffTime
        timerConfig.calculatedDiffTime2 = timerConfig.getHttpResponseLocalTime2()

        isServerTime = true
    }
}
