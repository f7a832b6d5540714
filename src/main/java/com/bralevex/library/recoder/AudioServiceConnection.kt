/*
 * Links a client to the recorder service. On connect, it wraps the binder as IAudioManager,
 * registers its own IAudioEvent stub so the service can push events back, and then reports to the
 * caller with the token and timestamp given at construction. The manager reference is cleared on
 * disconnect or on an event of type 2, after which getAudioRecorderManager returns null.
 */
package com.bralevex.library.recoder

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException

import com.bralevex.library.log.LogUtil

/**
 * 录音Service监听类
 */
class AudioServiceConnection(private val token:String,
                             private val timeStamp:Long,
                             private val callback: ServiceConnectionCallback)
    : ServiceConnection {

    //录音机远端接口对象
    private var mAudioRecorderManager: IAudioManager? = null

    //录音Service状态回调
    private var mServiceCallback: IAudioEvent = object: IAudioEvent.Stub() {

        override fun notifyAudio(eventType: Int, token: String?) {
            LogUtil.d("notifyAudio : eventType=$eventType,token=$token")
            // Type 2 clears the manager before the callback runs, so the callback already sees a
            // null manager.
            if (eventType == 2) {
                mAudioRecorderManager = null
            }
            // The token forwarded here is the one the service reports, not this connection's
            // token; events with a null token are only logged.
            if (token != null) {
                callback.onServiceStateChanged(token, eventType)
            }
        }
    }

    fun getAudioRecorderManager() = mAudioRecorderManager

    interface ServiceConnectionCallback {

        @Throws(RemoteException::class)
        fun onServiceConnected(token: String, timeStamp: Long)

        fun onServiceDisconnected(token: String)

        fun onServiceStateChanged(token: String, state: Int)

    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        mAudioRecorderManager  = IAudioManager.Stub.asInterface(service)
        LogUtil.d("AudioServiceConnection#onServiceConnected:准备开始录音")
        // Registration comes before the caller is told, so service events are wired up once the
        // caller starts using the manager.
        mAudioRecorderManager?.register(mServiceCallback)
        callback.onServiceConnected(token, timeStamp)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        mAudioRecorderManager = null
        callback.onServiceDisconnected(token)
        LogUtil.d("AudioServiceConnection#onServiceDisconnected:准备停止录音机")
    }

}
