/*
 * Opens battery or background-run settings for the device's brand, and checks or requests the
 * app's exemption from battery optimization. gotoBatterySetting lowercases Build.BRAND and chooses
 * hard-coded packages or components. It starts them through the two private showActivity
 * overloads. Where several candidates are listed, an exception from one start moves control to the
 * next in a nested try/catch chain. isIgnoringBatteryOptimizations reads the exemption from
 * PowerManager. requestIgnoreBatteryOptimizations opens the system exemption request and reports
 * whether that screen was started.
 */
package com.bralevex.library.util.device

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import com.bralevex.library.log.LogUtil
import java.util.Locale

object BatteryUtil {

    //厂商适配
    fun gotoBatterySetting(activity: Activity) {
        // The brand is lowercased before matching, so a brand reported in capitals still hits its
        // lowercase label; an unmatched brand only logs and opens nothing.
        when (Build.BRAND.lowercase(Locale.getDefault())) {
            "xiaomi" -> {
                // Any exception from this single launch is caught, and nothing else is tried for
                // this brand.
                try {
                    showActivity(
                        activity,
                        "com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity"
                    )
                } catch (e: Exception) {

                }
            }
            "honor", "huawei" -> {
                // The first component is tried; if starting it throws, the second component in the
                // same package is started, and a throw from that one leaves the method.
                try {

                    showActivity(
                        activity,
                        "com.huawei.systemmanager",
                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
                    )
                } catch (e: Exception) {
                    showActivity(
                        activity,
                        "com.huawei.systemmanager",
                        "com.huawei.systemmanager.optimize.bootstart.BootStartActivity"
                    )
                }
            }
            "oppo" -> {
                // Four packages are tried in order through their launch intents; each next one
                // runs only when the previous start throws, and a throw from the last propagates
                // to the caller.
                try {
                    showActivity(activity, "com.coloros.phonemanager")
                } catch (e: Exception) {
                    try {
                        showActivity(activity, "com.oppo.safe")
                    } catch (e: Exception) {
                        try {
                            showActivity(activity, "com.coloros.oppoguardelf")
                        } catch (e: Exception) {
                            showActivity(activity, "com.coloros.safecenter")
                        }
                    }
                }
            }
            "vivo" -> {
                // This branch and the two single-package branches below have no try, so a failed
                // start propagates out of gotoBatterySetting.
                showActivity(activity, "com.iqoo.secure")
            }
            "samsung" -> {
                // The first package is tried, then the second only if starting the first throws.
                try {
                    showActivity(activity, "com.samsung.android.sm_cn")
                } catch (e: Exception) {
                    showActivity(activity, "com.samsung.android.sm")
                }
            }
            "smartisan" -> {
                showActivity(activity, "com.smartisanos.security")
            }
            "meizu" -> {
                showActivity(activity, "com.meizu.safe")
            }
            else -> {
                LogUtil.e("===", "===other===")
            }

        }
    }

    /**
     * 判断调用程序是否在电池优化白名单中
     * 判断的结果跟后台运行设置里面的允许后台运行是对应的
     */
    fun isIgnoringBatteryOptimizations(context: Context): Boolean {
        var isIgnoring = false
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Below API 23 there is no per-app battery-optimization exemption, so the method reports
        // true as if the app were already exempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(context.packageName)
        } else {
            isIgnoring = true
        }
        return isIgnoring
    }


    /**
     * 申请将跳转白名单设置页面
     */
    @SuppressLint("BatteryLife")
    fun requestIgnoreBatteryOptimizations(activity: Activity, requestCode: Int): Boolean {
        // Below API 23 nothing is started and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val intent = Intent()
                intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                intent.data = Uri.parse("package:" + activity.packageName)
                // resolveActivity confirms that some activity handles the request before it is
                // started, so a device without that screen gets a log and false rather than a
                // start attempt.
                if (intent.resolveActivity(activity.packageManager) != null) {
                    // The outcome arrives in the activity's onActivityResult under requestCode;
                    // true only means the screen was opened, not that the exemption was granted.
                    activity.startActivityForResult(intent, requestCode)
                    return true
                } else {
                    LogUtil.e(
                        "===", "===ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS: No Activity found"
                    )
                }
            } catch (e: ActivityNotFoundException) {
                // If starting still throws ActivityNotFoundException, it is logged and the method
                // falls through to return false.
                LogUtil.e(e)
            }
        }
        return false
    }


    /**
     * Uses the package's launcher intent; getLaunchIntentForPackage returns null when the package
     * is absent or has no launch activity.
     */
    private fun showActivity(activity: Activity, packageName: String) {
        val intent = activity.packageManager.getLaunchIntentForPackage(packageName)
        activity.startActivity(intent)
    }

    /**
     * Builds an explicit component intent in a new task; a missing component makes startActivity
     * throw, which the brand branches use to reach their fallback.
     */
    private fun showActivity(activity: Activity, packageName: String, cls: String) {
        val intent = Intent()
        intent.setComponent(ComponentName(packageName, cls))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }
}
