package com.bralevex.library.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * 各权限申请前的说明文字
 */
object ExplainConfig {

    private val configs = listOf(
        PC(Manifest.permission.ACCESS_FINE_LOCATION, "定位权限：用于出车接单、导航和行程安全"),
        PC(Manifest.permission.ACCESS_COARSE_LOCATION, "定位权限：用于出车接单、导航和行程安全"),
        PC(Manifest.permission.CAMERA, "相机权限：用于拍摄证件照片、健康码和车辆消杀视频"),
        PC(Manifest.permission.RECORD_AUDIO, "录音权限：用于记录行程录音，保证司乘安全"),
        PC(Manifest.permission.READ_EXTERNAL_STORAGE, "存储权限：用于读取照片和保存行程录音"),
        PC(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储权限：用于读取照片和保存行程录音"),
        PC(Manifest.permission.READ_PHONE_STATE, "电话权限：用于识别设备，保障账号安全")
    )

    /**
     * 过滤出未授权的权限说明，同样的说明只保留一条
     */
    fun filter(context: Context, permissions: Set<String>): Set<PC> {
        val result = LinkedHashMap<String, PC>()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                continue
            }
            val pc = configs.firstOrNull { it.permission == permission } ?: continue
            result.getOrPut(pc.shortDescription) { pc }
        }
        return result.values.toSet()
    }
}
