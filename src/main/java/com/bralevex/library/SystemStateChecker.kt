package com.bralevex.library

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import com.torsavio.module.basecommon.constant.Constant
import com.torsavio.module.business.toptip.OverlayTipManager
import com.bralevex.library.baselibrary.constants.GlobalConstant
import com.bralevex.library.location.common.util.LocationUtil

/**
 * 检查定位开关和媒体音量，结果以广播通知顶部提示（AppLifecycleMonitor）
 */
object SystemStateChecker {

    fun check() {
        val context = GlobalConstant.appContext
        // 定位开关
        val gps = if (LocationUtil.gpsIsOpen(context)) {
            OverlayTipManager.TYPE_HIDE_GPS_ERROR
        } else {
            OverlayTipManager.TYPE_SHOW_GPS_ERROR
        }
        context.sendBroadcast(Intent(Constant.BroadcastActions.ACTION_GPS_SIGNAL_CHANGED).putExtra("gps", gps))
        // 媒体音量（播报使用）
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val volume = if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
            OverlayTipManager.TYPE_SHOW_VOLUME_ERROR
        } else {
            OverlayTipManager.TYPE_HIDE_VOLUME_ERROR
        }
        context.sendBroadcast(
            Intent(Constant.BroadcastActions.ACTION_MEDIA_VOLUME_CHANGED_APP).putExtra("volume", volume)
        )
    }
}
