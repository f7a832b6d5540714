/*
 * On every lifecycle start, gets the location permission list from LocationUtil and checks each
 * entry with ContextCompat. If any entry is missing, it asks PermissionManager to request the
 * whole set. A grant needs no further action. A denial opens a confirm dialog whose first callback
 * leads to the app's permission settings and whose second finishes the host activity. Because the
 * check runs on each onStart, coming back from settings repeats it.
 */
package com.dorrenor.ordermodule.lifecycle

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.bralevex.library.DialogManager
import com.torsavio.module.basecommon.lifecycle.DefaultLifeCycleComponent
import com.dorrenor.ordermodule.R
import com.bralevex.library.location.common.util.LocationUtil
import com.bralevex.library.permission.PermissionManager
import com.bralevex.library.permission.utils.ManuallyPermission

class PermissionComponent(ctx: Activity) : DefaultLifeCycleComponent() {

    companion object {
        const val TAG = "PermissionComponent"
    }

    private val activity: Activity = ctx

    /**
     * Empty until the first onStart, then rebuilt on every start.
     */
    private var permissions : Array<String> = arrayOf()

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        permissions = LocationUtil.setupPermissions(false)
        // per stays true only if every entry is granted; the loop does not stop early, and an
        // empty list leaves per true, so nothing is requested.
        var per = true
        for (i in permissions) {
            if (ContextCompat.checkSelfPermission(activity, i) != PackageManager.PERMISSION_GRANTED) {
                per = false;
            }
        }
        if (!per) {
            // The full array is requested, not only the entries that were found missing.
            PermissionManager.getInstance().requestPermission(activity, permissions, resultBuilder = {
                onGranted {

                }
                onDenied {
                    showPermissionDialog()
                }
            })
        }
    }

    private fun showPermissionDialog() {
        DialogManager.showSkioConfirm(activity,
                activity.getString(R.string.str_location_per_hint),
                activity.getString(R.string.btn_open),
                activity.getString(R.string.btn_cancel),
                {
                    // Sends the user to the app's permission settings, since a denied request
                    // cannot be asked for again from here.
                    ManuallyPermission().gotoPermission(activity)
                },{
                    activity.finish()
                }
        )
    }
}
