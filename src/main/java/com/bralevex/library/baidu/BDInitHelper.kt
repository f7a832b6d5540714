/*
 * Initializes the Baidu map SDK and then its navigation SDK for one context, each step guarded so
 * that repeat calls skip setup already done. init runs the map step before the navi step. The map
 * guard is a companion flag shared by all instances, while the navi guard asks the navigation
 * manager itself. Navigation init outcomes are only logged, not returned.
 */
package com.bralevex.library.baidu

import android.content.Context
import android.util.Log
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.IBaiduNaviManager

class BDInitHelper(private val ctx: Context) {

    companion object {
        val TAG = "BDInitHelper"
        /**
         * Set only after map setup completes, and shared across instances, so a second helper also
         * skips map initialization.
         */
        var mInited = false
    }

    private fun initMapSDK() {
        if (mInited) {
            return
        }
        SDKInitializer.setAgreePrivacy(ctx, true)
        SDKInitializer.initialize(ctx)
        SDKInitializer.setCoordType(CoordType.GCJ02)
        mInited = true
    }

    private fun initNavi() {
        if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited) {
            return
        }
        BaiduNaviManagerFactory.getBaiduNaviManager().enableOutLog(false)
        // The app-specific external files directory is passed as the SDK path; when that storage
        // is unavailable, the path passed is null.
        BaiduNaviManagerFactory.getBaiduNaviManager().init(ctx,
            ctx.getExternalFilesDir("")?.absolutePath, "venusNavi", object :
                IBaiduNaviManager.INaviInitListener {
                override fun onAuthResult(status: Int, msg: String) {
                    val result: String
                    // A status of 0 counts as a passed key check; any other status logs the SDK's
                    // message.
                    if (0 == status) {
                        result = "key校验成功!"
                    } else {
                        result = "key校验失败, $msg"
                    }
                    Log.e(TAG, result)
                }

                override fun initStart() {
                    Log.e(TAG, "initStart")
                }

                override fun initSuccess() {
                    Log.e(TAG, "initSuccess")
                    Log.e(TAG, "cuid = " + BaiduNaviManagerFactory.getBaiduNaviManager().cuid)
                }

                override fun initFailed(errCode: Int) {
                    Log.e(TAG, "initFailed-$errCode")
                }
            })
    }

    fun init() {
        initMapSDK()
        initNavi()
    }

}
