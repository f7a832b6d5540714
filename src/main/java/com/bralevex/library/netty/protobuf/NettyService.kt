/*
 * Android service that keeps the client connected: every start command that carries an intent
 * calls NettyProtoBufClient.connect. An optional notification in the intent lets the service run
 * in the foreground on Android O and later. START_STICKY asks the system to recreate the service
 * after it is killed.
 */
package com.bralevex.library.netty.protobuf

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.bralevex.library.log.LogUtil

class NettyService : Service() {

    companion object {
        private const val NOTIFICATION_ID = "notification_id"
        private const val NOTIFICATION = "notification"

        /**
         * With a notification on O and later, this uses startForegroundService, which obliges the
         * service to call startForeground soon; onStartCommand does that under the same condition.
         * Any exception thrown while starting is only logged.
         */
        fun startService(context: Context, notificationId: Int, notification: Notification?) {
            try {
                val i = Intent(context, NettyService::class.java)
                i.putExtra(NOTIFICATION_ID, notificationId)
                notification?.let {
                    i.putExtra(NOTIFICATION, it)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(i)
                    } else context.startService(i)
                } ?: context.startService(i)
            } catch (e: Exception) {
                LogUtil.e(e)
            }

        }

        fun stopService(context: Context) {
            val i = Intent(context, NettyService::class.java)
            context.stopService(i)
        }
    }

    private fun connect() {
        NettyProtoBufClient.INSTANCE.connect()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                stopForeground(true)
            } catch (e: Exception) {
            }

        }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {

            // 999 is used when the intent carries no id.
            val id = it.getIntExtra(NOTIFICATION_ID, 999)
            val notification = it.getParcelableExtra<Notification>(NOTIFICATION)

            notification?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForeground(id, it)
                }
            }


            connect()

        }

        // A sticky restart may deliver a null intent, and in that case connect is not called.
        return START_STICKY
    }
}
