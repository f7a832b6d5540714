package com.bralevex.library.util.file

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.bralevex.library.log.LogUtil
import java.io.File

/**
 * 文件保存：图片保存到下载目录
 */
object FileManager {

    class ResultBuilder {
        internal var saveAction: ((Uri?) -> Unit)? = null

        fun onSaveToGallery(action: (uri: Uri?) -> Unit) {
            saveAction = action
        }
    }

    /**
     * 把图片数据保存到下载目录，结果通过 [ResultBuilder.onSaveToGallery] 返回（失败时 uri 为 null）
     */
    fun saveToGallery(context: Context, bytes: ByteArray, builder: ResultBuilder.() -> Unit) {
        val result = ResultBuilder().apply(builder)
        val fileName = "IMG_" + System.currentTimeMillis() + ".jpg"
        val uri = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.Downloads.DISPLAY_NAME, fileName)
                    put(MediaStore.Downloads.MIME_TYPE, "image/jpeg")
                }
                val resolver = context.contentResolver
                resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)?.also { target ->
                    resolver.openOutputStream(target)?.use { it.write(bytes) }
                }
            } else {
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                val file = File(dir, fileName)
                file.writeBytes(bytes)
                Uri.fromFile(file)
            }
        } catch (e: Exception) {
            LogUtil.e(e)
            null
        }
        result.saveAction?.invoke(uri)
    }
}
