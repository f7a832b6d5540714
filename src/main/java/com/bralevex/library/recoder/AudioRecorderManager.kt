package com.bralevex.library.recoder

import android.content.Context
import android.content.Intent
import com.bralevex.library.log.LogUtil
import com.bralevex.library.recoder.entity.UploadMask
import com.bralevex.library.recoder.entity.UploadStrategy
import com.bralevex.library.recoder.interfaces.AudioEventListener
import com.bralevex.library.recoder.uploader.VenusUploader

/**
 * 行程录音：绑定录音 Service 开始/停止录音，并负责录音文件的上传
 */
class AudioRecorderManager private constructor() : AudioServiceConnection.ServiceConnectionCallback {

    companion object {
        private val INSTANCE: AudioRecorderManager by lazy { AudioRecorderManager() }

        fun getInstance(): AudioRecorderManager = INSTANCE
    }

    private var mContext: Context? = null

    private var mConnection: AudioServiceConnection? = null

    private var mListener: AudioEventListener? = null

    @Volatile
    private var mRunning = false

    /**
     * 当前录音的订单号
     */
    var token: String? = null
        private set

    fun isRunning(): Boolean = mRunning

    fun registerEventListener(listener: AudioEventListener?) {
        mListener = listener
    }

    /**
     * 开始录音，timeStamp 为订单时间
     */
    fun startRecorder(context: Context, orderId: String, timeStamp: Long) {
        if (orderId.isEmpty()) {
            return
        }
        if (mRunning && token == orderId) {
            return
        }
        token?.let { stopRecorder(it) }
        token = orderId
        val appContext = context.applicationContext
        mContext = appContext
        val connection = AudioServiceConnection(orderId, timeStamp, this)
        mConnection = connection
        val bound = appContext.bindService(Intent(appContext, AudioRecorderService::class.java), connection, Context.BIND_AUTO_CREATE)
        LogUtil.i("AudioRecorderManager", "bind AudioRecorderService:$bound")
    }

    /**
     * 停止录音并解绑录音 Service
     */
    fun stopRecorder(orderId: String) {
        val connection = mConnection ?: return
        if (orderId.isNotEmpty() && token != null && orderId != token) {
            return
        }
        try {
            connection.getAudioRecorderManager()?.stopRecord(token)
        } catch (e: Exception) {
            LogUtil.e("AudioRecorderManager", "stopRecord error:", e)
        }
        try {
            mContext?.unbindService(connection)
        } catch (e: Exception) {
            LogUtil.e("AudioRecorderManager", "unbindService error:", e)
        }
        mConnection = null
        mRunning = false
        token = null
    }

    /**
     * 上传指定订单的录音
     */
    fun uploadAudio(strategy: UploadStrategy, orderId: String?) {
        when (strategy) {
            UploadStrategy.SPECIFY -> orderId?.let { VenusUploader.uploadOrderAudio(it, UploadMask.DELETE_AFTER_UPLOAD) }
            UploadStrategy.SPECIFY_APPEND -> orderId?.let { VenusUploader.uploadOrderAudio(it, UploadMask.UPLOAD_ONLY) }
            UploadStrategy.ALL -> VenusUploader.uploadAllAudio(listOfNotNull(token))
        }
    }

    /**
     * 上传全部录音，listExcept 中的订单（录音可能还在进行）上传后不删除
     */
    fun uploadAllAudio(listExcept: List<String>) {
        VenusUploader.uploadAllAudio(listExcept)
    }

    fun release() {
        token?.let { stopRecorder(it) }
        VenusUploader.onDestroy()
        mListener = null
    }

    override fun onServiceConnected(token: String, timeStamp: Long) {
        mConnection?.getAudioRecorderManager()?.startRecord(token, timeStamp)
    }

    override fun onServiceDisconnected(token: String) {
        mRunning = false
    }

    override fun onServiceStateChanged(token: String, state: Int) {
        mRunning = state == 1
        mListener?.onEvent(token, state)
    }
}
