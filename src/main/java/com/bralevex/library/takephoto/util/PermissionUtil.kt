/*
 * Checks runtime permissions and requests only those not yet granted. requestPermissions
 * classifies each permission with checkPermission and counts the denied ones. It collects them, in
 * their original order, into an exactly sized array and asks the system in one call. It returns
 * true when nothing needs requesting and false when a request was sent.
 */
package com.bralevex.library.takephoto.util

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 *
 * 权限管理
 */
object PermissionUtil {

    /**
     * Returns one status per permission at the same index: 0 means granted, 1 denied with no
     * rationale to show, 2 denied with a rationale to show.
     */
    private fun checkPermission(activity: Activity, permissions: Array<String>): ByteArray {
        val permissionStatus = ByteArray(permissions.size)
        for (index in permissionStatus.indices) {
            val permission = permissions[index]
            permissionStatus[index] = (if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                0
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) 2 else 1 // 2-需要提示，1-不需要
            }).toByte()
        }
        return permissionStatus
    }

    fun hasPermission(activity: Activity, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
    }

    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int): Boolean {
        val permissionsStatus = checkPermission(activity, permissions)
        var length = 0
        for (granted in permissionsStatus) {
            // Both statuses 1 and 2 count as needing a request.
            if (granted > 0) {
                length++
            }
        }
        if (length == 0) {
            return true
        }
        // For statuses [0,2,1] over [p0,p1,p2], length is 2 and the array becomes [p1,p2].
        val requestPermissions = arrayOfNulls<String>(length)
        var index = 0
        for (i in permissions.indices) {
            if (permissionsStatus[i] > 0) {
                requestPermissions[index++] = permissions[i]
            }
        }
        ActivityCompat.requestPermissions(activity, requestPermissions, requestCode)
        // False means a request was issued; its result reaches the activity's permission-result
        // callback under requestCode.
        return false
    }

}
