/*
 * Decides whether to request location and related runtime permissions from an Activity, and
 * records location success in the shared AppDataHub locationGranted flag. Both public entry points
 * first check GPS; if it is off they show a go-to-settings dialog and stop.
 * requestLocationPermission then walks the location permission list and hands the first missing
 * permission to requestSinglePermission. requestAppPermissions instead asks for location, storage
 * and audio together through requestPermissionsWithDialog. PermissionManager callbacks decide the
 * outcome: a fine-location grant sets the flag and runs the caller's function, while some denials
 * open dialogs that lead to the settings screens.
 */
package com.torsavio.module.business.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.activity.SplashActivity
import com.torsavio.module.business.webview.WebViewActivity
import com.bralevex.library.AppDataHub
import com.bralevex.library.DialogManager
import com.bralevex.library.baselibrary.utils.RouterUtil
import com.bralevex.library.location.common.util.LocationUtil
import com.bralevex.library.permission.PC
import com.bralevex.library.permission.PermissionActivity
import com.bralevex.library.permission.PermissionManager
import com.bralevex.library.permission.SinglePermissionExplainDialog
import com.bralevex.library.permission.utils.ManuallyPermission
import com.bralevex.library.recoder.ui.dialog.RecorderPermissionDialog
import com.bralevex.library.takephoto.TakePhotoActivity
import com.bralevex.library.tts.SpeechManager
import com.bralevex.library.tts.config.Scene

object LocationPermissionHelper {
    /**
     * Rebuilt on every read and matched by simple class name only, so activities in different
     * packages that share a simple name are treated the same.
     */
    val permissionPageNames: Array<String>
        get() = arrayOf<String>(
            PermissionActivity::class.java.simpleName,
            TakePhotoActivity::class.java.simpleName
        )
    /**
     * Resolves three router destinations on every read and appends permissionPageNames, so every
     * permission page also counts as an exempt page.
     */
    val exemptPageNames: Array<String?>
        get() = arrayOf<String?>(
            RouterUtil.getPostcard("/login/mobile").destination.simpleName,
            RouterUtil.getPostcard("/login/code").destination.simpleName,
            RouterUtil.getPostcard("/login/register").destination.simpleName,
            SplashActivity::class.java.simpleName,
            WebViewActivity::class.java.simpleName
        ) + permissionPageNames


    /**
     * 当前页是请求授权页
     */
    fun isPermissionPage(activity: Activity): Boolean {
        return permissionPageNames.contains(activity.javaClass.simpleName)
    }

    /**
     * 当前页是不需要检查权限的页面
     */
    fun isExemptPage(activity: Activity): Boolean {
        return exemptPageNames.contains(activity.javaClass.simpleName)
    }

    /**
     * GPS未开启时弹框提示去设置
     */
    private fun showGpsHintIfDisabled(activity: Activity): Boolean {
        // Returns true when the dialog is shown so that callers stop there. The cancel action is
        // empty, so the caller's function never runs on this path.
        if (!LocationUtil.gpsIsOpen(activity)) {
            DialogManager.showAlertConfirm(
                activity,
                activity.getString(R.string.str_gps_per_hint),
                activity.getString(R.string.btn_go_setting),
                activity.getString(R.string.btn_cancel),
                {
                    ManuallyPermission.gotoLocationSetting(activity)
                },
                {}
            )
            return true
        }
        return false
    }

    /**
     * 定位权限未授权情况下，申请第一个未授予的权限
     */
    fun requestLocationPermission(activity: Activity?, function: (() -> Unit)?) {
        // A null activity ends the call silently, and function is not invoked.
        if (activity == null) {
            return
        }
        if (isExemptPage(activity)) { // 当前页是不需要检查权限的页面
            return
        }
        if (showGpsHintIfDisabled(activity)) {
            return
        }
        // On APIs below 23 the loop is skipped entirely and the code falls straight through to
        // setting the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the first missing entry is requested before returning. If two entries are
            // missing, only the earlier one is asked for here, and function then runs only from
            // that request's grant callback.
            val permissions = LocationUtil.setupPermissions(false);
            for (s in permissions) {
                if (PackageManager.PERMISSION_GRANTED != activity.checkCallingOrSelfPermission(s)) {
                    // 该权限未授予
                    requestSinglePermission(activity, s, function);
                    return;
                }
            }
        }
        // Reached only when no entry is missing, or on old APIs. In that case function runs
        // synchronously within this call.
        AppDataHub.instance.locationGranted.set(true)
        function?.invoke()
    }

    /**
     * 申请单个权限，被拒绝且不再提示时弹框提示去授权
     */
    private fun requestSinglePermission(activity: Activity, permission: String, function: (() -> Unit)?) {
        PermissionManager.instance
            .requestPermission(activity, permission, true) {
                onGranted {
                    // Success is judged on ACCESS_FINE_LOCATION, not on the permission that was
                    // just requested. If that permission is granted while fine location is still
                    // missing, neither the flag nor function is touched.
                    if (PackageManager.PERMISSION_GRANTED == activity.checkCallingOrSelfPermission(
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                    ) {
                        AppDataHub.instance.locationGranted.set(true)
                        function?.invoke()
                    }
                }
                onDenied {
                    // Each denied entry's first element is compared with the requested permission,
                    // so only that permission's denial is handled.
                    it.forEach { item ->
                        if (item.first == permission) {
                            // After a denial, a false rationale result means Android will no
                            // longer show the system prompt, so the dialog offers the app settings
                            // page instead. When the result is true, the denial passes without any
                            // UI.
                            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                                DialogManager.showAlertConfirm(
                                    activity,
                                    activity.getString(R.string.str_location_per_hint),
                                    activity.getString(R.string.btn_go_setting),
                                    activity.getString(R.string.btn_cancel),
                                    {
                                        ManuallyPermission.gotoAppDetailSettingIntent(activity)
                                    },
                                    {}
                                )
                            }
                        }
                    }
                }
                // An explanation dialog is shown, and the request continues through p.doNext(t)
                // only when the dialog invokes its trailing lambda.
                onExplain { p, t ->
                    SinglePermissionExplainDialog.show(
                        activity,
                        PC(
                            "",
                            "\u4f7f\u7528\u51fa\u8f66\u3001\u70ed\u529b\u56fe\u3001\u5bfc\u822a\u7b49\u529f\u80fd\u5e94\u7528\u9700\u77e5\u6653\u8bbe\u5907\u5f53\u524d\u4f4d\u7f6e\uff0c\u8bf7\u5141\u8bb8\u5e94\u7528\u83b7\u53d6\u6b64\u8bbe\u5907\u7684\u5b9a\u4f4d\u6743\u9650\u3002"
                        )
                    ) {
                        p.doNext(t)
                    }
                }
            }
    }

    /**
     * 录音/SD卡/定位未授权情况下，弹框提示去授权
     */
    private fun requestPermissionsWithDialog(
        activity: Activity,
        permissions: Array<String>,
        isVoice: Boolean,
        function: (() -> Unit)?
    ) {
        PermissionManager.instance
            .requestPermission(activity, permissions, true) {
                onGranted {
                    // As in requestSinglePermission, only fine location decides success. function
                    // runs whenever it is granted, even if audio or storage was denied in the same
                    // request.
                    if (PackageManager.PERMISSION_GRANTED == activity.checkCallingOrSelfPermission(
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                    ) {
                        AppDataHub.instance.locationGranted.set(true)
                        function?.invoke()
                    }
                }
                onDenied {
                    // Several permissions can be denied together, and each matching entry may
                    // raise its own speech or dialog in turn.
                    it.forEach { item ->
                        when (item.first) {
                            // An audio denial is always spoken through SpeechManager. The settings
                            // dialog follows only when isVoice is true, and no rationale check is
                            // made for this branch.
                            Manifest.permission.RECORD_AUDIO -> {
                                SpeechManager.speak(
                                    activity.getString(R.string.str_desc_of_recorder_permission),
                                    Scene.Application, 1
                                )
                                if (isVoice) {
                                    RecorderPermissionDialog.Builder(activity)
                                        .setCanCancel(true)
                                        .setListener {
                                            ManuallyPermission.gotoAppDetailSettingIntent(
                                                activity
                                            )
                                        }
                                        .build()
                                        .show()
                                }
                            }
                            // Storage and fine-location denials open a settings dialog only once
                            // the system prompt is suppressed. ACCESS_COARSE_LOCATION has no
                            // branch, so a denial of that permission alone shows nothing.
                            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                                if (!activity.shouldShowRequestPermissionRationale(item.first)) {
                                    DialogManager.showAlertConfirm(
                                        activity,
                                        activity.getString(R.string.str_storage_per_hint),
                                        activity.getString(R.string.btn_go_setting),
                                        activity.getString(R.string.btn_cancel),
                                        {
                                            ManuallyPermission.gotoAppDetailSettingIntent(activity)
                                        },
                                        {}
                                    )
                                }
                            }
                            Manifest.permission.ACCESS_FINE_LOCATION -> {
                                if (!activity.shouldShowRequestPermissionRationale(item.first)) {
                                    DialogManager.showAlertConfirm(
                                        activity,
                                        activity.getString(R.string.str_location_per_hint),
                                        activity.getString(R.string.btn_go_setting),
                                        activity.getString(R.string.btn_cancel),
                                        {
                                            ManuallyPermission.gotoAppDetailSettingIntent(activity)
                                        },
                                        {}
                                    )
                                }
                            }
                        }
                    }
                }
            }
    }

    /**
     *【方式一】程序启动权限检测，未授权：录音/SD卡/定位
     */
    fun requestAppPermissions(activity: Activity, isVoice: Boolean, function: (() -> Unit)? = null) {
        // Unlike requestLocationPermission, this entry point has no exempt-page check and expects
        // a non-null activity.
        if (showGpsHintIfDisabled(activity)) return
        // Below API 23 the flag is set to false rather than true, and function still runs
        // immediately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AppDataHub.instance.locationGranted.set(false)
            function?.invoke()
            return
        }
        // All four permissions go to PermissionManager in a single request. Their grant and denial
        // results therefore come back together through the callbacks in
        // requestPermissionsWithDialog.
        val permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
        )
        requestPermissionsWithDialog(activity, permissions, isVoice, function)
    }
}
