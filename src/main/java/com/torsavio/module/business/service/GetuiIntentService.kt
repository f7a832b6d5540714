/*
 * Receives the push SDK's service callbacks and turns pass-through payloads into app actions. The
 * client id is forwarded on EventBus. A pass-through message is acknowledged to the push service,
 * then parsed from JSON into a MessageEntity. That entity is routed either to log capture or to
 * speech, a sticky EventBus post and a system notification built by showNotification. Command
 * results are dispatched by action code to handlers that map result codes to string resources and
 * log them, and the remaining callbacks only log. The rotating notificationId is per-instance
 * state that showNotification advances on every call.
 */
package com.torsavio.module.business.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.BindAliasCmdMessage
import com.igexin.sdk.message.FeedbackCmdMessage
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.igexin.sdk.message.SetTagCmdMessage
import com.igexin.sdk.message.UnBindAliasCmdMessage
import com.torsavio.module.basecommon.entity.MessageEntity
import com.torsavio.module.basecommon.entity.MessageEntityJsonAdapter
import com.torsavio.module.basecommon.event.GetuiMessageEvent
import com.torsavio.module.business.R
import com.torsavio.module.business.broadcast.NotificationClickReceiver
import com.bralevex.library.LogController
import com.bralevex.library.PrincipalEntityManager
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.config.ParamConfig
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.log.LogUtil
import com.bralevex.library.tts.SpeechManager
import com.bralevex.library.tts.config.Scene
import com.bralevex.library.util.app.ActivityLifecycleManager
import com.bralevex.library.util.json.MoshiFactory
import org.greenrobot.eventbus.EventBus

/**
 * 数据透传和系统事件接收类
 */
class GetuiIntentService : GTIntentService() {

    /**
     * Upper bound for the rotating notification id: ids run 1 through 10, and posting an id that
     * is still shown replaces that notification rather than adding another.
     */
    companion object {
        /**
         * 最大消息id
         */
        private var maxNotificationId = 10
    }

    /**
     * 循环使用的通知id
     */
    private var notificationId: Int = 0

    override fun onReceiveServicePid(context: Context, pid: Int) {
        LogUtil.d("GetuiIntentService", "onReceiveServicePid -> $pid")
    }

    override fun onReceiveClientId(context: Context, clientid: String) {
        // Any EventBus subscriber of GetuiMessageEvent receives the client id; the post is not
        // sticky, so a subscriber that registers afterwards does not get it.
        LogUtil.e("GetuiIntentService", "onReceiveClientId -> clientid = $clientid")
        //发送clientId
        EventBus.getDefault().post(GetuiMessageEvent(clientid))
    }

    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        val appid = msg.appid
        val taskId = msg.taskId
        val messageId = msg.messageId
        val payload = msg.payload
        val pkgName = msg.pkgName
        val clientId = msg.clientId

        // 第三方回执调用接口
        val result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001)
        // The receipt for this task and message is sent with action id 90001. The Boolean result
        // is only logged and never stops the processing below.
        LogUtil.d("GetuiIntentService", "call sendFeedbackMessage = ${if (result) "success" else "failed"}")

        val data = """
        onReceiveMessageData -> appid = $appid
        taskid = $taskId
        messageid = $messageId
        pkg = $pkgName
        cid = $clientId
        """.trimIndent()
        LogUtil.d("GetuiIntentService", data)

        // With no payload nothing beyond logging happens, and the closing separator is still
        // logged.
        if (payload == null) {
            LogUtil.e("GetuiIntentService", "receiver payload = null")
        } else {
            //payload为透传的json数据
            val string = String(payload)
            LogUtil.d("GetuiIntentService", "receiver payload = $string")
            var entity: MessageEntity? = null
            // Any parse exception is swallowed and leaves entity null, and fromJson may also
            // return null, so such payloads skip the whole let block.
            try {
                val adapter = MessageEntityJsonAdapter(MoshiFactory.build())
                entity = adapter.fromJson(string)
            } catch (e: Exception) {
            }
            entity?.let {
                // showRegion -1 marks a log-capture command. The return inside the inline let
                // exits onReceiveMessageData itself, so speech, popup, notification and the
                // separator log are all skipped for it.
                if (it.showRegion != null && it.showRegion == -1) {
                    //准备抓取日志
                    var userId = it.context
                    if (userId != null) {
                        //验证userId
                        val type = if (PrincipalEntityManager.getInstance().getUserEntity().uid == userId) it.contextType else null
                        if (type != null) {
                            LogUtil.d("收到推送消息，准备抓取日志 type=" + type)
                            LogController.captureLog(type, true)
                        }
                    }
                    return
                }

                var isSpeech = false
                //播报消息
                val broadcastFlag = it.broadcastFlag
                // Speech is considered only when broadcastFlag is exactly 1; null or any other
                // value leaves isSpeech false.
                if (broadcastFlag != null && 1 == broadcastFlag) {
                    val isNotOnDuty = PrincipalEntityManager.getInstance().getWorkStatus() != UserEntity.WorkStatus.ON_SERVICE

                    // Speaks whenever the user is not ON_SERVICE. When on service, it speaks only
                    // if the app is in the background and the activity stack is empty. Example: on
                    // service, background, one activity still stacked gives isForeground false and
                    // a non-empty stack, so the negated OR is false and nothing is spoken.
                    if (isNotOnDuty || !(ActivityLifecycleManager.isForeground || ActivityLifecycleManager.activityStack.empty())
                    ) {
                        // isSpeech is set before the text check, so it is true even when
                        // broadcastText is null and nothing is actually spoken.
                        isSpeech = true
                        val content = it.broadcastText
                        if (null != content) {
                            SpeechManager.speak(content, Scene.Application)
                        }
                    }
                }

                //弹出提示层
                val showRegion = it.showRegion
                // The sticky post keeps this entity as the latest MessageEntity event, so a
                // subscriber registering later still receives it. A newer sticky post of the same
                // type replaces it.
                if (showRegion != null && 1 == showRegion) {
                    EventBus.getDefault().postSticky(it)
                }
                //通知栏提醒
                if (!ActivityLifecycleManager.isForeground) {
                    // The notification depends only on the app being in the background,
                    // independent of showRegion. isSpeech travels with it to the click receiver.
                    showNotification(it, isSpeech)
                }
            }
        }
        LogUtil.d(
            "GetuiIntentService",
            "----------------------------------------------------------------------------------------------"
        )
    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {
        val data = "onReceiveOnlineState -> " + if (online) "online" else "offline"
        LogUtil.d("GetuiIntentService", data)
    }

    override fun onReceiveCommandResult(
        context: Context,
        cmdMessage: GTCmdMessage
    ) {
        val data = "onReceiveCommandResult -> $cmdMessage"
        LogUtil.d("GetuiIntentService", data)

        // Each cast assumes the SDK sends the subclass matching the action code. Actions not
        // listed here are only logged by the line above.
        when (cmdMessage.action) {
            //设置标签
            10009 -> {
                handleSetTagResult(cmdMessage as SetTagCmdMessage)
            }
            //绑定别名
            10010 -> {
                handleBindAliasResult(cmdMessage as BindAliasCmdMessage)
            }
            //解绑定别名
            10011 -> {
                handleUnBindAliasResult(cmdMessage as UnBindAliasCmdMessage)
            }
            //第三方回执接口
            10006 -> {
                handleFeedbackResult(cmdMessage as FeedbackCmdMessage)
            }
        }
    }

    override fun onNotificationMessageArrived(context: Context, message: GTNotificationMessage) {
        val appid = message.appid
        val taskId = message.taskId
        val messageId = message.messageId
        val pkgName = message.pkgName
        val clientId = message.clientId    // 获取通知消息内容
        val title = message.title
        val content = message.content

        val data = """
        onNotificationMessageArrived -> appid = $appid
        taskid = $taskId
        messageid = $messageId
        pkg = $pkgName
        cid = $clientId
        title = $title
        content = $content
        """.trimIndent()

        LogUtil.d("GetuiIntentService", data)
    }

    override fun onNotificationMessageClicked(context: Context, message: GTNotificationMessage) {
        val appid = message.appid
        val taskId = message.taskId
        val messageId = message.messageId
        val pkgName = message.pkgName
        val clientId = message.clientId

        val title = message.title
        val content = message.content

        val data = """
        onNotificationMessageClicked -> appid = $appid
        taskid = $taskId
        messageid = $messageId
        pkg = $pkgName
        cid = $clientId
        title = $title
        content = $content
        """.trimIndent()

        LogUtil.d("GetuiIntentService", data)
    }

    /**
     * 处理绑定别名返回结果
     * @param message
     */
    private fun handleBindAliasResult(message: BindAliasCmdMessage) {
        val sn = message.sn
        val code = message.code

        // Codes not listed, and 30004, both map to the unknown-exception text. resources are the
        // service's own, so the text follows the device locale.
        val resId = when (Integer.valueOf(code)) {
            0 -> R.string.bind_alias_success
            30001 -> R.string.bind_alias_error_frequency
            30002 -> R.string.bind_alias_error_param_error
            30003 -> R.string.bind_alias_error_request_filter
            30004 -> R.string.bind_alias_unknown_exception
            30005 -> R.string.bind_alias_error_cid_lost
            30006 -> R.string.bind_alias_error_connect_lost
            30008 -> R.string.bind_alias_error_sn_invalid
            30007 -> R.string.bind_alias_error_alias_invalid
            else -> R.string.bind_alias_unknown_exception
        }
        LogUtil.d("GetuiIntentService", "bindAlias result sn = $sn, code = $code, text = ${resources.getString(resId)}")
    }

    /**
     * 处理解绑别名返回结果
     * @param message
     */
    private fun handleUnBindAliasResult(message: UnBindAliasCmdMessage) {
        val sn = message.sn
        val code = message.code

        // Same mapping scheme as bind alias, using the unbind strings. Unlisted codes fall back to
        // the unknown-exception text.
        val resId = when (Integer.valueOf(code)) {
            0 -> R.string.unbind_alias_success
            30001 -> R.string.unbind_alias_error_frequency
            30002 -> R.string.unbind_alias_error_param_error
            30003 -> R.string.unbind_alias_error_request_filter
            30004 -> R.string.unbind_alias_unknown_exception
            30005 -> R.string.unbind_alias_error_cid_lost
            30006 -> R.string.unbind_alias_error_connect_lost
            30008 -> R.string.unbind_alias_error_sn_invalid
            30007 -> R.string.unbind_alias_error_alias_invalid
            else -> R.string.unbind_alias_unknown_exception
        }
        LogUtil.d("GetuiIntentService", "unbindAlias result sn = $sn, code = $code, text = ${resources.getString(resId)}")
    }

    /**
     * 处理设置标签返回结果
     * @param message
     */
    private fun handleSetTagResult(message: SetTagCmdMessage) {
        val sn = message.sn
        val code = message.code

        // Tag results use the 200xx range. Code 20005 and any unlisted code share the
        // unknown-exception text.
        val resId = when (Integer.valueOf(code)) {
            0 -> R.string.add_tag_success
            20001 -> R.string.add_tag_error_count
            20002 -> R.string.add_tag_error_frequency
            20003 -> R.string.add_tag_error_repeat
            20004 -> R.string.add_tag_error_unbind
            20005 -> R.string.add_tag_unknown_exception
            20006 -> R.string.add_tag_error_null
            20008 -> R.string.add_tag_error_not_online
            20009 -> R.string.add_tag_error_black_list
            20010 -> R.string.add_tag_error_exceed
            else -> R.string.add_tag_unknown_exception
        }

        LogUtil.d("GetuiIntentService", "settag result sn = $sn, code = $code, text = ${resources.getString(resId)}")
    }

    /**
     * 第三方回执执行结果
     *
     * @param message
     */
    private fun handleFeedbackResult(message: FeedbackCmdMessage) {
        // Carries the outcome of the receipt sent in onReceiveMessageData, whose command result
        // arrives through onReceiveCommandResult; the fields are only logged.
        val appid = message.appid
        val taskId = message.taskId
        val actionId = message.actionId
        val result = message.result
        val timeStamp = message.timeStamp
        val cid = message.clientId
        val data = """
        onReceiveCommandResult -> appid = $appid
        taskid = $taskId
        actionid = $actionId
        result = $result
        cid = $cid
        timestamp = $timeStamp
        """.trimIndent()

        LogUtil.d("GetuiIntentService", data)
    }

    private fun showNotification(entity: MessageEntity, isSpeech: Boolean) {
        // The application context is used for the system service, the channel, and the
        // PendingIntent rather than this service instance.
        val context: Context = BaseApplication.appContext

        val title = entity.title
        val summary = entity.summary

        val manager: NotificationManager =
            context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The channel id is the app id plus a fixed suffix, e.g. appId "abc" gives "abc_push".
        // Every push notification shares this one channel.
        val androidOChannelId = ParamConfig.appId + "_push"
        val channelName = context.getString(R.string.notification_channel_name_push)

        // Pre-increment means the first notification of an instance gets id 1. From 10 the counter
        // becomes 11, exceeds the bound, and wraps to 1.
        if (++notificationId > maxNotificationId) {
            notificationId = 1
        }

        // The channel is created on every call. Creating one whose id already exists does not fail
        // and does not reset settings the user changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(androidOChannelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            channel.importance = NotificationManager.IMPORTANCE_DEFAULT
            channel.enableLights(true)
            channel.enableVibration(true)
            // 注册通道，注册后除非卸载再安装否则不改变
            manager.createNotificationChannel(channel)
        }

        // Below Android O, NotificationCompat ignores the channel id, and the defaults and
        // priority set below govern behaviour instead.
        val builder = NotificationCompat.Builder(context, androidOChannelId)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_statusbar_notification)
            builder.setColor(ContextCompat.getColor(context, R.color.colorAccent))
            builder.setVisibility(1)
        }

        // 设置标题
        builder.setContentTitle(title)
        // 设置简短描述
        builder.setContentText(summary)

        // 长文本设置
        val style = NotificationCompat.BigTextStyle()
        // The collapsed view shows a truncated summary. BigTextStyle shows the full summary when
        // the notification is expanded.
        style.bigText(summary)
        builder.setStyle(style)

        // 设置状态栏摘要
        builder.setTicker(title)
        builder.setDefaults(-1)
        builder.setPriority(0)

        // 点击后删除这个通知栏
        builder.setAutoCancel(true)

        // 点击通知栏打开应用
        val resultIntent = Intent(context, NotificationClickReceiver::class.java)

        val adapter = MessageEntityJsonAdapter(MoshiFactory.build())
        // The entity is serialized back to JSON so NotificationClickReceiver can rebuild it from
        // the extras. It travels with the speech flag under the two keys below.
        val json = adapter.toJson(entity)
        resultIntent.putExtra("KEY_MESSAGE_PUSH", json)
        resultIntent.putExtra("KEY_MESSAGE_IS_SPEECH", isSpeech)

        // The request code comes from the current time truncated to Int, so each notification
        // normally gets its own PendingIntent. FLAG_UPDATE_CURRENT then cannot overwrite the
        // extras of an earlier, still-visible notification unless two are posted in the same
        // millisecond.
        val resultPendingIntent = PendingIntent.getBroadcast(
            context,
            System.currentTimeMillis().toInt(),
            resultIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        builder.setContentIntent(resultPendingIntent)

        // Posting with the rotating id means the eleventh notification of an instance replaces the
        // first if it is still shown.
        manager.notify(notificationId, builder.build())
    }
}
