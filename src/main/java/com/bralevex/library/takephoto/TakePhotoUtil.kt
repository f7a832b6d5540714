package com.bralevex.library.takephoto

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.bralevex.library.fileprovider.FileUtil
import com.bralevex.library.log.LogUtil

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
        return FileUtil.uriToFilePath(context, uri, "photo_${System.currentTimeMillis()}.jpg")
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
