package com.bralevex.library.takephoto.camera.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.bralevex.library.log.LogUtil
import java.io.File
import java.io.FileOutputStream

/**
 * 本地视频的信息
 */
object CameraUtil {

    /**
     * 视频时长（秒）
     */
    @JvmStatic
    fun getLocalVideoDuration(videoPath: String?): Int {
        return extract(videoPath) { retriever ->
            (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L).div(1000).toInt()
        } ?: 0
    }

    /**
     * 视频的旋转角度
     */
    @JvmStatic
    fun getVideoRotate(videoPath: String?): Int {
        return extract(videoPath) { retriever ->
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toIntOrNull() ?: 0
        } ?: 0
    }

    /**
     * 取视频第一帧保存为jpg，返回图片路径，失败时返回null
     */
    @JvmStatic
    fun getLocalVideoImage(context: Context, videoPath: String?): String? {
        val frame: Bitmap = extract(videoPath) { it.frameAtTime } ?: return null
        return try {
            val imageFile = File(context.externalCacheDir ?: context.cacheDir, "video_${System.currentTimeMillis()}.jpg")
            FileOutputStream(imageFile).use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            imageFile.absolutePath
        } catch (e: Exception) {
            LogUtil.e(e)
            null
        }
    }

    private fun <T> extract(videoPath: String?, block: (MediaMetadataRetriever) -> T?): T? {
        if (videoPath.isNullOrEmpty() || !File(videoPath).exists()) {
            return null
        }
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(videoPath)
            block(retriever)
        } catch (e: Exception) {
            LogUtil.e(e)
            null
        } finally {
            retriever.release()
        }
    }
}
