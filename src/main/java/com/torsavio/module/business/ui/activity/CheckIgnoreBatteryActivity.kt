package com.torsavio.module.business.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bralevex.library.util.device.BatteryUtil

/**
 * 申请加入电池优化白名单（忽略电池优化），结果返回后关闭
 */
class CheckIgnoreBatteryActivity : AppCompatActivity() {

    companion object {
        private const val REQUEST_IGNORE_BATTERY = 0x101

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, CheckIgnoreBatteryActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (BatteryUtil.isIgnoringBatteryOptimizations(this)
            || !BatteryUtil.requestIgnoreBatteryOptimizations(this, REQUEST_IGNORE_BATTERY)
        ) {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (REQUEST_IGNORE_BATTERY == requestCode) {
            finish()
        }
    }
}
