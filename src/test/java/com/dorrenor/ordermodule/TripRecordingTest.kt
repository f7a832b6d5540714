package com.dorrenor.ordermodule

import android.content.ComponentName
import android.content.Intent
import android.widget.TextView
import com.bralevex.library.recoder.AudioRecorderManager
import com.bralevex.library.recoder.AudioRecorderService
import com.bralevex.library.recoder.recorder.VenusRecorder
import com.torsavio.standin.OrderRoutes
import com.torsavio.standin.State
import com.torsavio.standin.WebRoutes
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TripRecordingTest : Serving() {

    /** The system binds the recorder service the app asks for (the host's part); no recording is left from before. */
    @Before
    fun recorderServiceBindable() {
        AudioRecorderManager.getInstance().release()
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, AudioRecorderService::class.java)
        val binder = Robolectric.buildService(AudioRecorderService::class.java, intent).create().get().onBind(intent)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, AudioRecorderService::class.java), binder)
    }

    private fun reported(o: State.Order) = OrderRoutes.tapeEvents[o.orderNo].orEmpty().map { it.get("eventType").asInt }

    @Test
    fun theTripIsRecordedUntilTheBillIsSentAndTheRecorderEventsAreReported() {
        val (page, order) = serving("13870000011", status = 4) { fare = 26.5 }

        await("the recording") { VenusRecorder.isStarted() && AudioRecorderManager.getInstance().isRunning() }
        val recording = VenusRecorder.getOutputFile()!!
        assertTrue(recording.parentFile!!.name == order.orderNo)
        val audio = ByteArray(3000) { it.toByte() }
        recording.writeBytes(audio) // 麦克风录下的音频（主机的部分：Robolectric 的 MediaRecorder 不写文件）
        await("the start reported") { 1 in reported(order) }

        awaitText(page.findViewById<TextView>(R.id.tv_total_fee), "26.50")
        slide(page)
        await("the bill") { order.status == 5 }
        await("the recording stopped") { !VenusRecorder.isStarted() }
        await("the stop reported") { 2 in reported(order) }
        assertFalse(AudioRecorderManager.getInstance().isRunning())
        await("the recording's address reported") { OrderRoutes.tapes[order.orderNo].orEmpty().isNotEmpty() }
        assertArrayEquals(audio, WebRoutes.files[OrderRoutes.tapes[order.orderNo]!!.last()])
    }
}
