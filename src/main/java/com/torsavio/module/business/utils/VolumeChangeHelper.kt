package com.torsavio.module.business.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import com.bralevex.library.log.LogUtil

/**
 * 音量键监听（媒体音量变化）
 */
class VolumeChangeHelper(private val context: Context) {

    companion object {
        private const val VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION"
        private const val EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE"
    }

    interface VolumeChangeListener {
        /**
         * 媒体音量变化（未静音）
         */
        fun onVolumeUp()

        /**
         * 媒体音量调到 0
         */
        fun onVolumeMute()
    }

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var listener: VolumeChangeListener? = null
    private var receiver: BroadcastReceiver? = null

    fun registerVolumeListener(listener: VolumeChangeListener) {
        this.listener = listener
        if (receiver != null) {
            return
        }
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (VOLUME_CHANGED_ACTION != intent.action
                    || intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) != AudioManager.STREAM_MUSIC
                ) {
                    return
                }
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                    this@VolumeChangeHelper.listener?.onVolumeUp()
                } else {
                    this@VolumeChangeHelper.listener?.onVolumeMute()
                }
            }
        }
        context.registerReceiver(receiver, IntentFilter(VOLUME_CHANGED_ACTION))
    }

    fun unregisterVolumeListener() {
        listener = null
        receiver?.let {
            try {
                context.unregisterReceiver(it)
            } catch (e: Exception) {
                LogUtil.e(e)
            }
        }
        receiver = null
    }
}
