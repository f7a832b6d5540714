/*
 * On every start of the host lifecycle, checks whether GPS and network location are switched on
 * and, only when both are off, shows a confirm dialog through DialogManager. The dialog's first
 * callback tries to open the system location settings and falls back to a toast, while the second
 * finishes the host activity.
 */
package com.dorrenor.ordermodule.lifecycle

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.bralevex.library.DialogManager
import com.torsavio.module.basecommon.lifecycle.DefaultLifeCycleComponent
import com.dorrenor.ordermodule.R
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.permission.utils.ManuallyPermission
import com.bralevex.library.util.app.AppHelper

class LocationComponent(ctx: Activity) : DefaultLifeCycleComponent() {

    companion object {
        const val TAG = "LocationComponent"
    }

    private val activity: Activity = ctx

    override fun onStart(owner: LifecycleOwner) {
        // Both states are read again on each onStart, so coming back from the settings screen
        // checks them afresh.
        var gpsStatus = AppHelper.getGpsState(activity.applicationContext)
        var netLocationStatus = AppHelper.getNetLocationState(activity.applicationContext)
        if (!gpsStatus || !netLocationStatus) {
            // The dialog is only shown when both location sources are off
            if (!gpsStatus && !netLocationStatus) {
                showLocationSwitcherDialog()
            }
            return
        }
    }

    private fun showLocationSwitcherDialog() {
        DialogManager.showSkioConfirm(activity,
                activity.getString(R.string.str_location_switcher_hint),
                activity.getString(R.string.btn_open),
                activity.getString(R.string.btn_cancel),{
            // A false result from gotoLocationSetting means the settings screen was not opened, so
            // the hint is shown as a toast instead.
            if (!ManuallyPermission().gotoLocationSetting(activity)) {
                ToastUtil.show(activity.applicationContext, activity.getString(R.string.str_location_switcher_hint))
            }
        }, {
            // The second callback closes the host activity, so the screen is not left open while
            // location is off.
            activity.finish()
        })
    }
}
