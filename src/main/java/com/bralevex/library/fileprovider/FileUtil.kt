package com.bralevex.library.fileprovider

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.bralevex.library.log.LogUtil
import java.io.File
import java.io.FileOutputStream

/**
 * uri和本地文件的转换
 */
object FileUtil {

    /**
     * 相册选择的视频uri转成本地路径；查不到路径时复制一份到缓存目录
     */
    @JvmStatic
    fun getVideoFilePathWithUri(context: Context, uri: Uri): String? =
        uriToFilePath(context, uri, "video_${System.currentTimeMillis()}.mp4")

    /**
     * uri转成本地文件路径；content uri查不到路径时以 [cacheName] 复制一份到缓存目录
     */
    @JvmStatic
    fun uriToFilePath(context: Context, uri: Uri, cacheName: String): String? {
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path
        }
        try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (index >= 0 && cursor.moveToFirst()) {
                    val path = cursor.getString(index)
                    if (!path.isNullOrEmpty() && File(path).exists()) {
                        return path
                    }
                }
            }
            val file = File(context.externalCacheDir ?: context.cacheDir, cacheName)
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(file).use { input.copyTo(it) }
            } ?: return null
            return file.absolutePath
        } catch (e: Exception) {
            LogUtil.e(e)
        }
        return null
    }
}
