package com.bralevex.library.takephoto.camera.record.utils

import java.io.File

/**
 * 视频文件处理
 */
object VideoTranscoderUtils {

    /**
     * 复制视频到目标路径，完成后回调
     * @throws java.io.IOException 复制失败时抛出
     */
    @JvmStatic
    fun copyFile(srcPath: String, destPath: String, onFinish: () -> Unit) {
        File(srcPath).copyTo(File(destPath), true)
        onFinish()
    }
}
