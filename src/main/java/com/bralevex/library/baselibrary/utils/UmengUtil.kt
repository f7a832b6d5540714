/*
 * Wraps the Umeng analytics and crash SDKs, logging each event locally through LogUtil before
 * forwarding it, and sets up SDK initialization. preInit or init first resolves the app key
 * through BuildInfoCacheModel and hands it to UMConfigure. Both then run the same private setup,
 * which sets SDK logging from the debug flag, switches page collection to automatic and registers
 * a crash callback. The stat overloads send events against BaseApplication.appContext, so that
 * context must be set before they are called.
 */
package com.bralevex.library.baselibrary.utils

import android.content.Context
import android.os.Build
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.umcrash.UMCrash
import com.umeng.umcrash.UMCrashCallback
import com.bralevex.library.DisplayUtil
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.BuildInfoCacheModel
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.log.LogUtil
import com.bralevex.library.takephoto.camera.video.camera.util.ScreenUtils
import com.bralevex.library.util.app.ActivityLifecycleManager
import com.bralevex.library.util.device.NetworkUtil
import java.util.HashMap

object UmengUtil {

    fun generateCustomLog(
        e: Throwable,
        type: String
    ){
        // The same exception goes to the local log and to Umeng as a custom crash log tagged with
        // type.
        LogUtil.e("UmengUtil-generateCustomLog-$type",e)
        UMCrash.generateCustomLog(e, type)
    }

    fun generateCustomLog(
        e: String,
        type: String
    ){
        LogUtil.e("UmengUtil-generateCustomLog-$type",e)
        UMCrash.generateCustomLog(e, type)
    }



    fun stat(id: String){
        LogUtil.d("UmengUtil-stat",id)
        MobclickAgent.onEvent(BaseApplication.appContext,id)
    }

    /**
     * The string resource is resolved twice, once for the log line and once for the event id.
     */
    fun stat(idRes: Int){
        LogUtil.d("UmengUtil-stat", BaseApplication.appContext.getString(idRes))
        MobclickAgent.onEvent(BaseApplication.appContext, BaseApplication.appContext.getString(
            idRes
        ))
    }

    fun stat(id: String, key: String, value: String){
        LogUtil.d("UmengUtil-stat",id,key,value)
        // The single pair is wrapped in a map so it goes through the same map-based onEvent as the
        // overload below.
        val tmpMap = HashMap<String,String>()
        tmpMap[key] = value
        MobclickAgent.onEvent(BaseApplication.appContext, id, tmpMap)
    }

    fun stat(id: String, map: Map<String, String>){
        val logSb = StringBuilder()
        // Each entry becomes its own "key--value" line, so the map {a=1} logs a newline followed
        // by "a--1".
        map.forEach {
            logSb.appendLine().append(it.key).append("--").append(it.value)
        }
        LogUtil.d("UmengUtil-stat",id,logSb)
        MobclickAgent.onEvent(BaseApplication.appContext, id, map)
    }

    /**
     * appKey and channel are accepted but not read here, because the SDK has already received them
     * from init or preInit.
     */
    private fun initDetail(context: Context, debug:Boolean,appKey:String?, channel:String?){
        //设置LOG开关
        UMConfigure.setLogEnabled(debug)
        //设置页面收集模式,设置为AUTO模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

        UMCrash.registerUMCrashCallback(object : UMCrashCallback {
            // Runs when Umeng collects a crash and returns extra text that is attached to that
            // report.
            override fun onCallback(): String? {
                return try {
                    val currentUser = UserCacheModel.instance.user
                    val currentActivity = ActivityLifecycleManager.currentActivity()
                    val lastAliveActivity = ActivityLifecycleManager.lastAliveActivity
                    val callback = """
            phone: ${currentUser.phone} 
            screen: ${ScreenUtils.getScreenWidth(context)} x ${ScreenUtils.getScreenHeight(context)} x ${DisplayUtil.getScreenDensity(context)}
            net: ${NetworkUtil.getConnectedTypeName(context)}
            build: $debug
            model: ${Build.MODEL}
            fingerprint: ${Build.FINGERPRINT}
            """.trimIndent()
                    StringBuilder().run {
                        append(callback)
                        // Activity state is appended only when the lifecycle manager holds an
                        // activity, and each activity is shown with its finishing and destroyed
                        // flags.
                        if (currentActivity != null) {
                            append("\n currentActivity : ${currentActivity}-${currentActivity.isFinishing}-${currentActivity.isDestroyed}")
                        }
                        if (lastAliveActivity != null) {
                            append("\n lastAliveActivity : ${lastAliveActivity}-${lastAliveActivity.isFinishing}-${lastAliveActivity.isDestroyed}")
                        }
                        toString()
                    }

                } catch (e: Exception) {
                    LogUtil.e(e)
                    "Exception:$e"
                }
            }
        })

    }

    fun init(context: Context, debug:Boolean,appKey:String?, channel:String?){

        // A null appKey is passed through as null; otherwise the key is looked up in the cached
        // build info to get the value handed to the SDK.
        UMConfigure.init(context, if(appKey == null) null else BuildInfoCacheModel.instance.getBuildInfo(appKey), channel, UMConfigure.DEVICE_TYPE_PHONE, null)

        initDetail(context, debug, appKey, channel)
    }



    fun preInit(context: Context, debug:Boolean,appKey:String?, channel:String?){

        // Resolves the key the same way as init but calls preInit, which takes no device type
        // argument.
        UMConfigure.preInit(context, if(appKey == null) null else BuildInfoCacheModel.instance.getBuildInfo(appKey), channel)

        initDetail(context, debug, appKey, channel)


    }


}
