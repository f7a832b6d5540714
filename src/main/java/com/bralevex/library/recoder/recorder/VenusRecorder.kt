package com.bralevex.library.recoder.recorder

import android.media.MediaRecorder
import com.bralevex.library.log.LogUtil
import java.io.File

/**
 * 录音机：MIC 录音，AAC 编码（ADTS），写入指定文件
 */
object VenusRecorder {

    private const val BIT_RATE = 32000
    private const val SAMPLE_RATE = 16000

    private var mRecorder: MediaRecorder? = null

    private var mOutputFile: File? = null

    @Volatile
    private var mStarted = false

    fun getBitRate(): Int = BIT_RATE

    fun isStarted(): Boolean = mStarted

    fun getOutputFile(): File? = mOutputFile

    /**
     * 开始录音，失败时抛出异常
     */
    @Synchronized
    fun start(file: File) {
        if (mStarted) {
            stop()
        }
        file.parentFile?.mkdirs()
        val recorder = MediaRecorder()
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            recorder.setAudioEncodingBitRate(BIT_RATE)
            recorder.setAudioSamplingRate(SAMPLE_RATE)
            recorder.setAudioChannels(1)
            recorder.setOutputFile(file.absolutePath)
            recorder.prepare()
            recorder.start()
        } catch (e: Exception) {
            recorder.release()
            throw e
        }
        mRecorder = recorder
        mOutputFile = file
        mStarted = true
        LogUtil.i("VenusRecorder", "start record:" + file.absolutePath)
    }

    /**
     * 停止录音，失败时抛出异常
     */
    @Synchronized
    fun stop() {
        val recorder = mRecorder ?: return
        mRecorder = null
        mStarted = false
        try {
            recorder.stop()
        } finally {
            recorder.release()
            LogUtil.i("VenusRecorder", "stop record:" + mOutputFile?.absolutePath)
        }
    }
}
