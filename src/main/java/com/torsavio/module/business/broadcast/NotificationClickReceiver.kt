package com.torsavio.module.business.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.torsavio.module.business.ui.activity.MainActivity
import com.bralevex.library.log.LogUtil

/**
 * 点击推送通知：打开首页并处理消息跳转
 */
class NotificationClickReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val messageJson = intent.getStringExtra("KEY_MESSAGE_PUSH")
        LogUtil.i("NotificationClickReceiver", "onReceive $messageJson")
        val mainIntent = Intent(context, MainActivity::class.java).apply {
            putExtra("KEY_MESSAGE_PUSH", messageJson)
            putExtra("KEY_MESSAGE_IS_SPEECH", intent.getBooleanExtra("KEY_MESSAGE_IS_SPEECH", false))
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        context.startActivity(mainIntent)
    }
}
