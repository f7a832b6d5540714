/*
 * Watches the driver app's audio recording and phone calls and reports each change as an app
 * event, both to the server through LxApi and to the remote log. init must run first: it keeps the
 * application context, the API and the TelephonyManager, sets up the remote log store for the
 * environment, subscribes to call-state changes and registers itself for recorder events. Recorder
 * events arrive in onEvent and call states in phoneStateListener. Both build an AppEventRequest
 * stamped with server time and hand it to sendAppEvent and LogServer. release2 reports an app exit
 * and then releases the recorder.
 */
package com.torsavio.module.basecommon.tasks

import android.content.Context
import android.media.AudioManager
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.config.EnvConfig
import com.torsavio.module.basecommon.log.AppEventType
import com.torsavio.module.basecommon.log.PhoneCallEvent
import com.torsavio.module.basecommon.request.AppEventRequest
import com.bralevex.library.DialogManager
import com.bralevex.library.JsonUtil
import com.bralevex.library.LocationRepository
import com.bralevex.library.LogConfig
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.http.util.VenusTimeManager
import com.bralevex.library.log.LogUtil
import com.bralevex.library.recoder.AudioRecorderManager
import com.bralevex.library.recoder.entity.UploadStrategy
import com.bralevex.library.recoder.interfaces.AudioEventListener
import com.bralevex.library.util.app.ActivityLifecycleManager
import com.bralevex.venus.logserver.LogServer
import java.lang.ref.WeakReference

/**
 * 司机端录音状态监听
 */
object AudioRecorderMonitor : AudioEventListener {
    /**
     * Weak reference to the application context; once it is cleared, isAudioModeInCall answers
     * false.
     */
    private var contextRef: WeakReference<Context>? = null
    private var telephonyManager: TelephonyManager? = null

    // 上报服务端api

    private var api: LxApi? = null

    /**
     * Call states are reported only while a cached driver order has a non-empty number; any other
     * change is dropped without a report.
     */
    private val phoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            val order = LocationRepository.getNetInstance().driverOrderInfo
            val orderNo = order?.orderNo
            if (orderNo.isNullOrEmpty()) {
                return
            }
            val desc = when (state) {
                TelephonyManager.CALL_STATE_IDLE -> {
                    LogUtil.e("TelephonyManager.CALL_STATE_IDLE")
                    PhoneCallEvent.IDLE.desc
                }
                TelephonyManager.CALL_STATE_OFFHOOK -> {
                    LogUtil.e("TelephonyManager.CALL_STATE_OFFHOOK")
                    PhoneCallEvent.OFFHOOK.desc
                }
                TelephonyManager.CALL_STATE_RINGING -> {
                    LogUtil.e("TelephonyManager.CALL_STATE_RINGING")
                    PhoneCallEvent.RINGING.desc
                }

                else -> {
                    PhoneCallEvent.IDLE.desc
                }
            }
            val event = AppEventRequest().apply {
                this.orderNo = orderNo
                this.eventTime = VenusTimeManager.INSTANCE.getServerTime()
                eventType = AppEventType.PHONE_CALL.type
                eventDesc = desc
            }

            sendAppEvent(event)
            LogServer.log(JsonUtil.toJson(event))
        }
    }

    /**
     *  检测当前AUDIO是否被占用
     */
    private fun getAudioBusyReason(): String? {
        var busyReason: String? = null
        // Checks run in order, so in-call audio mode wins over the telephony check. If init has
        // not run, telephonyManager is null and the second branch still matches, giving the TM
        // reason even with no call. With an idle phone and normal audio mode the result is null.
        when {
            isAudioModeInCall() -> {
                busyReason = "其他语音应用占用音频输入"
            }
            (null == telephonyManager || TelephonyManager.CALL_STATE_IDLE != telephonyManager?.callState) -> {
                busyReason = "TM被占用,正在通话中"
            }
        }
        return busyReason
    }

    /**
     * 判断是否有电话或者其他软件占用麦克风音频输入
     */
    private fun isAudioModeInCall(): Boolean {
        val context = contextRef?.get()
        val audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        // Elvis binds tighter than ||, so this is true when the mode is MODE_IN_CALL or
        // MODE_IN_COMMUNICATION. It is false when the context or AudioManager is missing.
        return ((audioManager?.let {
            val mode = it.mode
            mode == AudioManager.MODE_IN_CALL
        }) ?: false || (audioManager?.let {
            val mode = audioManager.mode
            mode == AudioManager.MODE_IN_COMMUNICATION
        }) ?: false)
    }


    /**
     * 远程日志表名
     */
    enum class LogStore(val value: String) {
        /**
         * 生产
         */
        PRO("pro-lx-app-log"),

        /**
         * Preview
         */
        PRE("pre-lx-app-log"),

        /**
         * QA测试
         */
        QA("qa-lx-app-log"),

        /**
         * 开发环境
         */
        DEV("dev-lx-app-log"),
    }


    private fun resolveLogStoreValue(): String {
        // 根据当前环境选择远程日志库
        return when (9) {
            EnvConfig.ENV[9].first -> LogStore.PRO.value
            EnvConfig.ENV[5].first -> LogStore.PRO.value
            EnvConfig.ENV[8].first -> LogStore.PRE.value
            EnvConfig.ENV[1].first -> LogStore.DEV.value
            else -> LogStore.QA.value
        }
    }


    /**
     * Sends an exit event only while the recorder is running or a driver order is cached. The
     * event's order number comes from the recorder's token, not from the cached order.
     */
    private fun reportAppExit() {
        // APP退出上报
        if (!(AudioRecorderManager.getInstance()
                .isRunning() || null != LocationRepository.getNetInstance().driverOrderInfo)
        ) {
            return
        }
        val homePress = AppEventRequest().apply {
            orderNo =
                AudioRecorderManager.getInstance().token
            eventTime = VenusTimeManager.INSTANCE.getServerTime()
            eventType = AppEventType.EXIT_APP.type
            eventDesc = AppEventType.EXIT_APP.desc
        }
        sendAppEvent(homePress)
        LogServer.log(JsonUtil.toJson(homePress))
    }


    /**
     * Never returns empty: when no busy reason is found it falls back to a fixed unknown-cause
     * message.
     */
    private fun getFailureReason(): String {
        var failureReason = getAudioBusyReason()
        if (failureReason.isNullOrEmpty()) {
            failureReason = "录音失败，原因未知(未在通话中，也没有检测到MIC被占用)"
        }
        return failureReason
    }

    /**
     * Each branch fills in type and description, and the event is sent once at the end. An
     * eventType outside 1 to 4 still sends an event with only order number and time set. Types 2
     * and 4 upload this token's recording before reporting.
     */
    override fun onEvent(token: String, eventType: Int) {
        val event = AppEventRequest().apply {
            this.orderNo = token
            this.eventTime = VenusTimeManager.INSTANCE.getServerTime()
        }
        when (eventType) {
            1 -> {
                event.eventType =AppEventType.RECORDER_START.type;
                val failureReason = getAudioBusyReason()
                var eventDesc = AppEventType.RECORDER_START.desc
                // A start is still reported when the microphone looks busy, but the busy reason is
                // appended in parentheses to the normal start description.
                if (!failureReason.isNullOrEmpty()) {
                    eventDesc = "$eventDesc($failureReason,录音可能被静默)"
                }
                event.eventDesc = eventDesc
            }
            2 -> {
                AudioRecorderManager.getInstance().uploadAudio(UploadStrategy.SPECIFY, token)
                event.eventType = AppEventType.RECORDER_STOP.type
                event.eventDesc = AppEventType.RECORDER_STOP.desc
            }
            3 -> {
                event.eventType = AppEventType.RECORDER_EXCEPTION.type
                event.eventDesc = AppEventType.RECORDER_EXCEPTION.desc+ "=>"+ getFailureReason()
                // The dialog needs a live activity; with none, the exception is reported but not
                // shown.
                val activity = ActivityLifecycleManager.lastAliveActivity
                if (null != activity) {
                    val title = activity.getString(com.torsavio.module.basecommon.R.string.str_recorder_audio_exception)
                    val body = activity.getString(com.torsavio.module.basecommon.R.string.btn_confirm)
                    DialogManager.showSkioMessage(activity, title, body, {

                    })
                }

            }
            4 -> {
                AudioRecorderManager.getInstance().uploadAudio(UploadStrategy.SPECIFY, token)
                event.eventType = AppEventType.RECORDER_EXCEPTION.type
                event.eventDesc = AppEventType.RECORDER_EXCEPTION.desc + "=>" + "停止录音出现异常"
            }
        }

        sendAppEvent(event)
        LogServer.log(JsonUtil.toJson(event))
    }

    fun init(lxApi: LxApi, ctx: Context) {
        // Keeps the application context rather than the caller's, so the weak reference points at
        // the app-wide context.
        contextRef = WeakReference(ctx.applicationContext)
        this.api = lxApi
        // The store is chosen before LogServer.init, which takes it as the log store name.
        val remoteLogStore = resolveLogStoreValue()
        // 初始化远程日志
        LogServer.init(ctx.applicationContext, LogConfig(
            false,
            // 日志服务地址取自系统属性 lx.sls.endpoint，默认阿里云杭州
            System.getProperty("lx.sls.endpoint") ?: "https://cn-hangzhou.log.aliyuncs.com",
            "lx-app-log",
            remoteLogStore,
            "YOUR_ACCESS_KEY_ID",
            "YOUR_ACCESS_KEY_SECRET",
        ))
        // The TelephonyManager comes from the stored context, so this must follow it. If either is
        // missing, no listener is registered and getAudioBusyReason treats the line as busy.
        telephonyManager = contextRef?.get()?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)

        // Registered last, so recorder events arrive only after the API and telephony state are in
        // place.
        AudioRecorderManager.getInstance().registerEventListener(this)
    }

    /**
     * The exit report runs before release() so it still sees the recorder's running state and
     * token.
     */
    fun release2() {
        //APP退出时上报事件
        reportAppExit()
        AudioRecorderManager.getInstance().release()
    }


    /**
     * Does nothing until init has set the API. Both failure callbacks log the error message the
     * same way, and the first one tolerates a null error.
     */
    private fun sendAppEvent(request: AppEventRequest) {
        api?.sendAppEvent(request)
            ?.exec({
                LogUtil.e("录音事件成功上报到服务端")
            }, {
                LogUtil.e("录音事件上报到服务端失败:${it?.msg}")
            }, {
                LogUtil.e("录音事件上报到服务端失败:${it.msg}")
            })
    }
}
