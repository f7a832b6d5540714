package com.bralevex.library.takephoto.camera.record.utils

import android.content.Context
import java.io.File

/**
 * 视频拍摄的存储配置
 */
object Config {

    /**
     * 视频存储目录（以“/”结尾）
     */
    @JvmStatic
    fun getVideoStorageDir(context: Context): String {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "video")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath + File.separator
    }
}
