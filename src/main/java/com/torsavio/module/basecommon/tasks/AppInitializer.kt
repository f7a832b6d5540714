/*
 * Starts several SDKs for the app, each gated on the cached login flag unless the caller passes
 * force. initSdk creates the cloud storage service on the calling thread and then queues push and
 * UmengUtil setup on a background executor. initMap is not part of that path and has to be called
 * on its own. Each initializer catches its own failures, so one failing SDK does not stop the
 * next: initUmeng catches only Exception, and the others catch any Throwable.
 */
package com.torsavio.module.basecommon.tasks

import android.content.Context
import com.bralevex.library.baidu.MapInitializer
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.oss.OssServiceManager
import com.bralevex.library.baselibrary.utils.GlobalTool
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.log.LogUtil
import com.bralevex.library.pushservice.AppPushManager

object AppInitializer {
    fun initMap(mContext: Context, force: Boolean = false) {
        try {
            if (UserCacheModel.getInstance().isLogin || force) {
                MapInitializer.getInstance().initSDK(mContext, Unit, false)
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Push and UmengUtil run on an executor looked up by the context's simple class name, so they
     * may finish after this method returns. The cloud service is already created before they
     * start.
     */
    fun initSdk(mContext: Context, force: Boolean) {
        LogUtil.d("initSDK")
        initCloudService(mContext, force)
        GlobalTool.getExecutor(mContext.javaClass.simpleName).submit(object : Runnable {
            override fun run() {
                initPush(mContext, force)
                initUmeng(mContext, force)
            }
        })

    }

    fun initUmeng(mContext: Context, force: Boolean = false) {
        try {
            if (UserCacheModel.getInstance().isLogin || force) {
                UmengUtil.init(
                    mContext,
                    false,
                    "UMENG_APPKEY",
                    "DEFAULT"
                )
            } else {
                // Without login or force, only the pre-init step runs, so a later call made after
                // login is needed for the full init.
                UmengUtil.preInit(
                    mContext,
                    false,
                    "UMENG_APPKEY",
                    "DEFAULT"
                )
            }
        } catch (e: Exception) {
        }
    }

    fun initPush(mContext: Context, force: Boolean = false) {
        try {
            if (UserCacheModel.getInstance().isLogin || force) {
                AppPushManager.initializeGeTuiPush(mContext)
            }
        } catch (e: Throwable) {
        }
    }

    fun initCloudService(mContext: Context, force: Boolean = false) {
        try {
            if (UserCacheModel.getInstance().isLogin || force) {
                OssServiceManager.getInstance().createOssService(
                )
            }
        } catch (e: Throwable) {
        }
    }
}
