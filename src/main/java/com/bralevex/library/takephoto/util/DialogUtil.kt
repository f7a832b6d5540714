/*
 * Shows an alert explaining a missing permission that offers two exits: open this app's system
 * details page to grant the permission, or cancel and finish the calling activity.
 */
package com.bralevex.library.takephoto.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.bralevex.library.takephoto.R
import com.bralevex.library.takephoto.TakePhotoConfig

/**
 * 选择对话框管理
 */
object DialogUtil {

    /**
     * 权限未开启时，提示dialog
     */
    fun showPermissionDialog(activity: Activity, message: String) {
        val dialogBuilder = AlertDialog.Builder(activity, R.style.PhotoModuleAlertDialog)
        dialogBuilder.setMessage(message)
        // The button label comes from TakePhotoConfig; the package-scheme Uri selects this app's
        // own settings page.
        dialogBuilder.setPositiveButton(TakePhotoConfig.getLanguageSetting()) { _, _ ->
            // open the app's system settings page
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", activity.packageName, null)
            activity.startActivity(intent)
        }
        // Cancelling ends the activity, so the screen that needed the permission does not stay
        // open without it.
        dialogBuilder.setNegativeButton(android.R.string.cancel) { _, _ ->
            activity.finish()
        }
        // This blocks back-press and outside taps, forcing one of the two buttons.
        dialogBuilder.setCancelable(false)
        dialogBuilder.create().show()
    }

}
