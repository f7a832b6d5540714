/*
 * Hosts one AudioRecorderManagerImpl and returns it as the binder on every bind, so all clients
 * share that object for the service's lifetime; the other lifecycle callbacks only log.
 */
package com.bralevex.library.recoder

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.bralevex.library.log.LogUtil

class AudioRecorderService: Service() {

    private var mBinder = AudioRecorderManagerImpl()

    override fun onBind(intent: Intent): IBinder? {
        LogUtil.d("AudioRecorderService#onBind")
        return mBinder
    }

    override fun onCreate() {
        super.onCreate()
        LogUtil.d("AudioRecorderService#onCreate")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtil.d("AudioRecorderService#onStartCommand")
        // If the system kills this started service, it is not recreated until a new start request
        // arrives.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        LogUtil.i("AudioRecorderService#onDestroy")
        super.onDestroy()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        LogUtil.d("AudioRecorderService#onUnbind")
        return super.onUnbind(intent)
    }
}
