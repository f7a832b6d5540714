package com.bralevex.library.takephoto.camera.video.camera.util

import java.io.File

/**
 * 拍摄文件的管理
 */
object FileUtil {

    /**
     * 删除本地文件
     * @return 文件不存在或删除成功时返回true
     */
    @JvmStatic
    fun deleteFile(filePath: String?): Boolean {
        if (filePath.isNullOrEmpty()) {
            return false
        }
        val file = File(filePath)
        return !file.exists() || file.delete()
    }
}
