package com.bralevex.library.recoder

import android.os.RemoteCallbackList
import com.bralevex.library.log.LogUtil
import com.bralevex.library.recoder.recorder.VenusRecorder

/**
 * 录音 Service 端的实现：开始/停止录音，并把状态通知给注册的回调
 */
class AudioRecorderManagerImpl : IAudioManager.Stub() {

    private val mCallbacks = RemoteCallbackList<IAudioEvent>()

    @Volatile
    private var mToken: String? = null

    override fun register(callback: IAudioEvent?) {
        callback?.let { mCallbacks.register(it) }
    }

    override fun unregister(callback: IAudioEvent?) {
        callback?.let { mCallbacks.unregister(it) }
    }

    @Synchronized
    override fun startRecord(token: String?, timeStamp: Long) {
        if (token.isNullOrEmpty()) {
            return
        }
        if (VenusRecorder.isStarted()) {
            if (token == mToken) {
                return
            }
            stopRecord(mToken)
        }
        mToken = token
        try {
            VenusRecorder.start(RecordUtil.newRecordFile(token, timeStamp))
            notifyAudio(1, token)
        } catch (e: Exception) {
            LogUtil.e("AudioRecorderManagerImpl", "start record error:", e)
            notifyAudio(3, token)
        }
    }

    @Synchronized
    override fun stopRecord(token: String?) {
        val current = mToken ?: return
        if (!token.isNullOrEmpty() && token != current) {
            return
        }
        mToken = null
        try {
            VenusRecorder.stop()
            notifyAudio(2, current)
        } catch (e: Exception) {
            LogUtil.e("AudioRecorderManagerImpl", "stop record error:", e)
            notifyAudio(4, current)
        }
    }

    override fun isRecording(): Boolean = VenusRecorder.isStarted()

    override fun getToken(): String? = mToken

    private fun notifyAudio(eventType: Int, token: String) {
        val count = mCallbacks.beginBroadcast()
        try {
            for (i in 0 until count) {
                try {
                    mCallbacks.getBroadcastItem(i).notifyAudio(eventType, token)
                } catch (e: Exception) {
                    LogUtil.e("AudioRecorderManagerImpl", "notifyAudio error:", e)
                }
            }
        } finally {
            mCallbacks.finishBroadcast()
        }
    }
}
