/*
 * Provides one process-wide instance that turns integer tip types into UI actions. Network types
 * open or close a dialog on a SkioActivity, while GPS and volume types share a single message
 * banner added to the activity's decor view. currentState records which banner message is shown,
 * so GPS tips take priority: volume shows and hides are ignored while a GPS tip is up, and a GPS
 * hide leaves a volume banner in place. The banner is built once per activity and moved when a
 * message is shown for another activity. It changes views, so it must be called on the UI thread,
 * as AppLifecycleMonitor does.
 */
package com.torsavio.module.business.toptip

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torsavio.module.business.R
import com.bralevex.library.SystemBarColorHelper
import com.bralevex.library.baselibrary.base.SkioActivity

class OverlayTipManager private constructor() {

    companion object {
        /**
         * 隐藏定位错误提示
         */
        const val TYPE_HIDE_GPS_ERROR = 3

        /**
         * 显示弱定位
         */
        const val TYPE_SHOW_GPS_WEAK = 4

        /**
         * 显示定位错误
         */
        const val TYPE_SHOW_GPS_ERROR = 5
        /**
         * Created on the first getInstance call; Kotlin's lazy is synchronized by default, so
         * there is one instance per process.
         */
        private val lazyInstance: OverlayTipManager by lazy { OverlayTipManager() }

        /**
         * 隐藏网络错误提示
         */
        const val TYPE_HIDE_NETWORK_ERROR = 1

        /**
         * 显示网络错误提示
         */
        const val TYPE_SHOW_NETWORK_ERROR = 2

        /**
         * 隐藏音量低提示
         */
        const val TYPE_HIDE_VOLUME_ERROR = 6

        /**
         * 显示音量低提示
         */
        const val TYPE_SHOW_VOLUME_ERROR = 7

        fun getInstance(): OverlayTipManager {
            return lazyInstance
        }
    }

    private var rootLayout: FrameLayout? = null
    /**
     * -1 means no banner; otherwise it holds TYPE_SHOW_GPS_WEAK, TYPE_SHOW_GPS_ERROR or
     * TYPE_SHOW_VOLUME_ERROR. The network types never change it.
     */
    private var currentState = -1

    /**
     * Example: after TYPE_SHOW_GPS_ERROR, a TYPE_SHOW_VOLUME_ERROR is dropped and the GPS text
     * stays. After TYPE_SHOW_VOLUME_ERROR, a TYPE_SHOW_GPS_WEAK replaces the text and takes over
     * currentState.
     */
    fun showTip(activity: Activity, type: Int) {
        when (type) {
            TYPE_HIDE_NETWORK_ERROR -> dismissNetworkError(activity)
            TYPE_SHOW_NETWORK_ERROR -> showNetworkError(activity)
            // A GPS hide leaves a volume banner untouched; with no banner shown, removeTipView
            // does nothing because rootLayout is null.
            TYPE_HIDE_GPS_ERROR -> {
                if (currentState != TYPE_SHOW_VOLUME_ERROR) {
                    currentState = -1
                    removeTipView()
                }
            }
            // 弱定位
            TYPE_SHOW_GPS_WEAK -> {
                currentState = TYPE_SHOW_GPS_WEAK
                var message = activity.getString(R.string.overlay_tip_weak_gps)
                showMessage(activity, message)
            }
            // 定位丢失
            TYPE_SHOW_GPS_ERROR -> {
                currentState = TYPE_SHOW_GPS_ERROR
                var message = activity.getString(R.string.overlay_tip_error_gps)
                showMessage(activity, message)
            }
            TYPE_HIDE_VOLUME_ERROR -> {
                if (isNotGpsTip()) {
                    currentState = -1
                    removeTipView()
                }
            }
            TYPE_SHOW_VOLUME_ERROR -> {
                if (isNotGpsTip()) {
                    currentState = TYPE_SHOW_VOLUME_ERROR
                    var message = activity.getString(R.string.overlay_tip_low_volume)
                    showMessage(activity, message)
                }
            }
            else -> {
                // ignore
            }
        }
    }

    private fun isNotGpsTip(): Boolean {
        return currentState != TYPE_SHOW_GPS_WEAK && currentState != TYPE_SHOW_GPS_ERROR
    }

    private var tipView: View? = null
    private var messageView: TextView? = null
    private var currentActivity: Activity? = null

    /**
     * Only a SkioActivity that is not finishing shows the dialog; any other activity ignores
     * network tips.
     */
    private fun showNetworkError(activity: Activity) {
        if (activity is SkioActivity) {
            if (!activity.isFinishing) {
                activity.showNetworkErrorDialog()
            }
        }
    }

    /**
     * Showing a message for a different activity first removes the banner from the old decor view,
     * which clears rootLayout, so a fresh banner is built below. For the same activity, only the
     * text changes.
     */
    private fun showMessage(activity: Activity, message: String) {
        if (currentActivity != activity) {
            removeTipView()
        }
        currentActivity = activity
        if (rootLayout == null) {
            // The banner is as tall as the status bar and pushed down by that same height, so it
            // sits just below the status bar.
            val decorLayout = activity.window.decorView as FrameLayout
            tipView = View.inflate(activity, R.layout.overlay_window_message, null)
            messageView = tipView?.findViewById(R.id.tv_message)
            val statusHeight: Int = SystemBarColorHelper.getStatusBarHeight(activity as Context)
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight)
            layoutParams.topMargin = statusHeight
            tipView?.layoutParams = layoutParams
            decorLayout.addView(tipView)
            rootLayout = decorLayout
        }
        messageView?.text = message
    }

    /**
     * Clears the view references and currentActivity but not currentState; it does nothing when no
     * banner exists.
     */
    private fun removeTipView() {
        rootLayout?.run {
            removeView(tipView)
            messageView = null
            tipView = null
            rootLayout = null
            currentActivity = null
        }
    }

    private fun dismissNetworkError(activity: Activity) {
        if (activity is SkioActivity) {
            if (!activity.isFinishing) {
                activity.dismissNetworkDialog()
            }
        }
    }

    /**
     * Removes the banner without resetting currentState, so a GPS state recorded earlier still
     * blocks volume tips until a GPS hide arrives.
     */
    fun hide() {
        removeTipView()
    }
}
