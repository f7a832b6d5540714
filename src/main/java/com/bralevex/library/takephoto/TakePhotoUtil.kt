package com.bralevex.library.takephoto

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import com.bralevex.library.log.LogUtil
import java.io.File
import java.io.FileOutputStream

/**
 * 拍照/选图结果的转换
 */
object TakePhotoUtil {

    /**
     * uri转成本地文件路径；相册的content uri查不到路径时复制一份到缓存目录
     */
    @JvmStatic
    fun uri2FilePath(context: Context, uri: Uri?): String? {
        uri ?: return null
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path
        }
        try {
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { cursor ->
                val index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                if (index >= 0 && cursor.moveToFirst()) {
                    val path = cursor.getString(index)
                    if (!path.isNullOrEmpty() && File(path).exists()) {
                        return path
                    }
                }
            }
            val file = File(context.externalCacheDir ?: context.cacheDir, "photo_${System.currentTimeMillis()}.jpg")
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(file).use { input.copyTo(it) }
            } ?: return null
            return file.absolutePath
        } catch (e: Exception) {
            LogUtil.e(e)
        }
        return null
    }

    /**
     * uri转成Bitmap，失败时返回null
     */
    @JvmStatic
    fun uri2Bitmap(context: Context, uri: Uri?): Bitmap? {
        uri ?: return null
        return try {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            LogUtil.e(e)
            null
        }
    }
}
