/*
 * Builds multipart/form-data bodies for uploading files with OkHttp. Each file becomes a part
 * under the form name `file`. Its MIME type is resolved only when a Context is given. Extra string
 * params are appended after all files as plain form fields. The Context-free overload delegates
 * with a null context, so its file parts get no content type.
 */
package com.bralevex.library.http.util

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.webkit.MimeTypeMap

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

object VenusHttpFileUploadUtil {

    /**
     * 文件转换为MultipartBody
     * @param files 文件列表
     * @param params 其他参数
     */
    @JvmStatic
    fun filesToMultipartBody(
        files: List<File>,
        params: Map<String, String>? = null
    ): MultipartBody {
        return filesToMultipartBody(null, files, params)
    }

    /**
     * 从文件中获取文件Mime类型
     * @param context 上下文
     * @param file 文件
     * @return mime
     */
    private fun getMimeType(context: Context, file: File): String? {
        // Tries the ContentResolver first and falls back to MimeTypeMap by lowercased extension
        // only when that returns null, so photo.JPG is looked up as "jpg".
        val uri = Uri.fromFile(file)
        return context.contentResolver.getType(uri)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase())
    }


    /**
     * 文件转换为MultipartBody(规定文件名为`file`)
     * @param context 用于获取文件Mime类型
     * @param files 文件列表
     * @param params 其他参数
     */
    @JvmStatic
    fun filesToMultipartBody(
        context: Context?,
        files: List<File>,
        params: Map<String, String>? = null
    ): MultipartBody {
        val builder = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            for (file in files) {
                //远端根据定义name从表单里取文件
                var fileMimeType: String? = null
                if (context != null) {
                    // 通过context获取文件的mime type类型
                    fileMimeType = getMimeType(context, file)
                    // 如果没有获取到文件的mime type类型则使用统一类型
                    if (TextUtils.isEmpty(fileMimeType)) {
                        fileMimeType = "image/*"
                    }
                }

                // A null or unparseable MIME string yields a null media type, and the part is then
                // sent without a Content-Type header.
                val fileBody = file.asRequestBody(fileMimeType?.let { it.toMediaTypeOrNull() })
                // Every file uses the same field name, so several files arrive as repeated `file`
                // parts, each carrying its own file.name as filename.
                addFormDataPart("file", file.name, fileBody)
            }
            params?.let {
                // 参数
                for ((key,value) in it) {
                    // Params follow the files in the map's iteration order.
                    addFormDataPart(key, value)
                }
            }
        }
        return builder.build()
    }

}
