/*
 * Routes three EventBus events, all handled on the main thread, to app-wide reactions. A
 * force-update event starts an update check, but only on a live foreground SkioActivity. A URL
 * report event posts the URL to the report API and only logs the outcome. Token expiry clears
 * notifications, user info and push before any navigation, then opens the login page, either
 * directly or after an alert dialog.
 */
package com.torsavio.module.business.presenters

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.util.ArrayMap
import com.torsavio.module.basecommon.event.ForceUpdateEvent
import com.torsavio.module.business.utils.LocationPermissionHelper
import com.bralevex.library.DialogManager
import com.bralevex.library.LocationRepository
import com.bralevex.library.appupdate.AppUpdate
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.base.SkioActivity
import com.bralevex.library.baselibrary.event.TokenExpiredEvent
import com.bralevex.library.baselibrary.http.RequestUtil
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.log.LogUtil
import com.bralevex.library.pushservice.AppPushManager
import com.bralevex.library.recoder.event.URLReportEvent
import com.bralevex.library.recoder.http.ApiManager
import com.bralevex.library.util.app.ActivityLifecycleManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object EventsHandler {

    private var TAG = "EventsHandler"

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onForceUpdateEvent(event: ForceUpdateEvent) {
        val foreground = ActivityLifecycleManager.isForeground
        val activity = ActivityLifecycleManager.getForegroundActivity()
        val log = "onForceUpdateEvent-$foreground-${activity?.javaClass?.simpleName}-${activity?.isFinishing}"
        LogUtil.i(TAG, log)
        // Bails out when the app is in the background, the top activity is not a SkioActivity or
        // it is finishing; the `!is` check also smart-casts the activity so checkUpdate can take
        // it.
        if (!foreground || activity !is SkioActivity || activity.isFinishing) {
            return
        }
        AppUpdate.instance().checkUpdate(activity, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReportEvent(event: URLReportEvent) {
        LogUtil.i(TAG, "onReportEvent,url =${event.url},orderId=${event.orderId} ")
        val api = ApiManager.createReportApi()
        // A single-entry map holding the event URL becomes the request body, and the order id
        // travels as a separate argument.
        val params = ArrayMap<String,String?>()
        params.put("tape",event.url)
        val body = RequestUtil.create(params)
        // All three outcomes (result, HTTP error, API error) are only logged, so a failed report
        // is neither retried nor shown to the user.
        api!!.reportUrl(event.orderId,body).exec(null, { result ->
            LogUtil.i(TAG, "onReportEvent${result}")
        }, { error ->
            LogUtil.i(TAG, "httpError:${error?.msg}")
        }) { e ->
            LogUtil.i(TAG, "apiError:${e.msg}")
        }
    }

    /**
     * 登录过期
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tokenExpired(event: TokenExpiredEvent) {
        // Returns early when no user is logged in, so none of the cleanup below runs in that case.
        if (!LocationRepository.instance.isLoggedIn()) {
            return
        }
        // 删除所有通知信息
        cancelNotifications()
        // Cleanup runs before the needTips branch, so user info and push are reset whether or not
        // a dialog is shown.
        LocationRepository.instance.clearUserInfo()
        AppPushManager.turnOffPush(BaseApplication.getAppContext())
        if (!event.needTips) {
            gotoLoginPage()
            return
        }
        // 顶层 Activity
        val activity = ActivityLifecycleManager.getLastAliveActivity(
            LocationPermissionHelper.permissionPageNames.toList()
        )
        // With no live activity outside the permission pages to host a dialog, the user goes
        // straight to login instead.
        if (activity == null) {
            gotoLoginPage()
            return
        }
        // Uses the default text when event.msg is null; navigation waits until the dialog's button
        // callback fires.
        DialogManager.showAlertMessage(activity,event.msg ?:"您的账号在其他设备登录，如有疑问，请联系客服。","知道了") {
            gotoLoginPage()
        }
    }

    /**
     * Combines FLAG_ACTIVITY_CLEAR_TASK with NEW_TASK, which clears the existing task, so Back
     * cannot return to screens from the expired session.
     */
    private fun gotoLoginPage() {
        JumpUtil.gotoPath(
            "/login/mobile", Intent.FLAG_ACTIVITY_CLEAR_TASK, listOf(
                Intent.FLAG_ACTIVITY_CLEAR_TOP,
                Intent.FLAG_ACTIVITY_NEW_TASK
            )
        )
    }

    /**
     * Uses the application context, so it works even when no activity is alive.
     */
    private fun cancelNotifications() {
        val notificationManager =
            BaseApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
    }

}
