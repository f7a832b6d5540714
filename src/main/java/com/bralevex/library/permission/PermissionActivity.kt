package com.bralevex.library.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat

/**
 * 透明的权限申请页面：申请结果交给PermissionManager后关闭
 */
class PermissionActivity : Activity() {

    companion object {
        private const val EXTRA_KEY = "extra_key"
        private const val EXTRA_PERMISSIONS = "extra_permissions"
        private const val REQUEST_CODE = 1001

        fun launch(context: Context, key: String, permissions: Array<out String>) {
            val intent = Intent(context, PermissionActivity::class.java)
            intent.putExtra(EXTRA_KEY, key)
            intent.putExtra(EXTRA_PERMISSIONS, permissions)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private var key: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        key = intent.getStringExtra(EXTRA_KEY) ?: ""
        val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS)
        if (permissions.isNullOrEmpty()) {
            PermissionManager.instance.onGranted(key)
            finish()
            return
        }
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) {
            val denied = ArrayList<Pair<String, PermissionResultCode>>()
            val requested: Array<out String> = if (permissions.isEmpty()) {
                intent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: permissions
            } else {
                permissions
            }
            requested.forEachIndexed { index, permission ->
                if (grantResults.getOrNull(index) != PackageManager.PERMISSION_GRANTED) {
                    val code = if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        PermissionResultCode.PERMISSION_DENIED
                    } else {
                        PermissionResultCode.PERMISSION_DENIED_AND_DO_NOT_ASK_AGAIN
                    }
                    denied.add(Pair(permission, code))
                }
            }
            if (denied.isEmpty()) {
                PermissionManager.instance.onGranted(key)
            } else {
                PermissionManager.instance.onDenied(key, denied)
            }
        }
        finish()
        overridePendingTransition(0, 0)
    }
}
