/*
 * Service that shows the floating status window each time it receives a start command and hides it
 * on destroy. It hands FloatWindowManager the injected LxApi and itself as the permission
 * listener.
 */
package com.torsavio.module.business.ui.window

import android.content.Intent
import androidx.lifecycle.LifecycleService
import com.torsavio.module.basecommon.LxApi
import com.bralevex.library.log.LogUtil
import org.koin.android.ext.android.inject

/**
 * 展示悬浮窗的服务
 */
class WindowSuspendService : LifecycleService(), FloatWindowManager.OnPermissionListener {

    /**
     * Resolved lazily by Koin on first access, which happens in onStartCommand.
     */
    val lxApi: LxApi by inject()


    /**
     * 悬浮窗显示
     */

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtil.e(TAG, "onStartCommand")
        FloatWindowManager.showWithPermission(this, lxApi, this)
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * A denied permission is ignored; the service keeps running.
     */
    override fun onPermissionDenied() {
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.e(TAG, "onDestroy")
        FloatWindowManager.hideWindow()
    }

    companion object {
        private const val TAG = "WindowSuspendService"
    }
}
