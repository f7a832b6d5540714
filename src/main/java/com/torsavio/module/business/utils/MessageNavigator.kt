/*
 * Turns a message's contextType and context into a navigation action. openMessage copies a
 * MessageEntity into an EventMessage and hands it to dispatchEventMessage, which picks one of
 * three actions: a message detail page, a WebView address, or one of eleven numbered pages. Both
 * methods need a live Activity, because the WebView starts and the messages screen use it as their
 * launch context.
 */
package com.torsavio.module.business.utils

import android.app.Activity
import android.content.Intent
import com.torsavio.module.basecommon.entity.MessageEntity
import com.torsavio.module.basecommon.response.driver.EventMessage
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.module.business.ui.activity.MessagesActivity
import com.torsavio.module.business.webview.WebViewActivity
import com.dorrenor.widget.toast.ToastNotifier
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.util.app.ActivityLifecycleManager

/**
 * 消息导航工具类
 *
 * 根据消息中的 contextType 和 context 字段，执行对应的页面跳转。
 */
object MessageNavigator {

    /**
     * 根据 [MessageEntity] 进行消息跳转
     */
    fun openMessage(messageEntity: MessageEntity, activity: Activity) {
        // messageTime becomes sendTime here. Every other field keeps its name.
        dispatchEventMessage(
            eventMessage = EventMessage(
                messageNo = messageEntity.messageNo,
                title = messageEntity.title,
                summary = messageEntity.summary,
                coverPicture = messageEntity.coverPicture,
                contextType = messageEntity.contextType,
                context = messageEntity.context,
                sendTime = messageEntity.messageTime
            ),
            activity = activity
        )
    }

    /**
     * 根据 [EventMessage] 进行消息跳转
     *
     * contextType:
     * - 0: 按 messageNo 打开消息详情
     * - 1: 以 context 为地址打开 WebView
     * - 2: 跳转到页面，context 为页面编号
     * - null: 不处理
     */
    fun dispatchEventMessage(eventMessage: EventMessage, activity: Activity) {
        // A null contextType does nothing. Any number other than 0, 1 or 2 shows the
        // unsupported-version toast.
        when (eventMessage.contextType) {
            0 -> {
                val messageNo = eventMessage.messageNo
                if (messageNo != null) {
                    // A message with a null messageNo is dropped silently, and no toast is shown.
                    WebViewActivity.startMessage(activity, messageNo, eventMessage.title)
                }
            }

            1 -> {
                // A null context skips the WebView. A non-null one is opened with the fixed title
                // and the false and null flags shown.
                eventMessage.context?.let { html ->
                    WebViewActivity.startUrlWithTitle(activity, html, "消息详情", false, null)
                }
            }

            2 -> {
                // A non-numeric context makes toInt throw NumberFormatException. A null context
                // gives a null page, which falls to else and shows the toast.
                val page = eventMessage.context?.toInt()
                when (page) {
                    0 -> {
                        // Only jumps when the top activity is not already MainActivity, so no
                        // second main screen is pushed.
                        if (ActivityLifecycleManager.activityStack.peek() !is MainActivity) {
                            JumpUtil.gotoMainActivity()
                        }
                    }

                    1 -> {
                        JumpUtil.gotoPath("/person/wallethome")
                    }

                    2 -> {
                        JumpUtil.gotoPath("/person/walletlist")
                    }

                    3 -> {
                        JumpUtil.gotoPath("/order/list")
                    }

                    4 -> {
                        val peek = ActivityLifecycleManager.activityStack.peek()
                        // Starts MessagesActivity only when it is not already on top. The extra
                        // KEY_GOTO_NOTIFICATION is set to true on that start.
                        if (peek !is MessagesActivity) {
                            MessagesActivity::class.java.let {
                                val intent = Intent(activity, it).apply {
                                    putExtra("KEY_GOTO_NOTIFICATION", true)
                                }
                                activity.startActivity(intent)
                            }
                        }
                    }

                    5 -> {
                        JumpUtil.gotoPath("/person/selftest")
                    }

                    6 -> {
                        JumpUtil.gotoPath("/person/aboutus")
                    }

                    7 -> {
                        JumpUtil.gotoPath("/login/updateMobile")
                    }

                    8 -> {
                        // A null helpCenterUrl is passed on as an empty string rather than
                        // skipping the start.
                        WebViewActivity.startUrl(
                            activity,
                            CommonCacheModel.instance.commonConfig.helpCenterUrl ?: ""
                        )
                    }

                    9 -> {
                        JumpUtil.gotoPath("/activity/list")
                    }

                    10 -> {
                        JumpUtil.gotoPath("/person/account")
                    }

                    else -> {
                        // For example, a context of "11" reaches this branch and shows the
                        // unsupported-version toast.
                        ToastNotifier.show(BaseApplication.appContext.getString(R.string.str_version_unsupported))
                    }
                }
            }

            null -> {
            }

            else -> {
                ToastNotifier.show(BaseApplication.appContext.getString(R.string.str_version_unsupported))
            }
        }
    }


}
