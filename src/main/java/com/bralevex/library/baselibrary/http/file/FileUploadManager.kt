/*
 * Uploads one or many files as a multipart body through FileApi and delivers the outcome to
 * callbacks the caller sets on a ResultBuilder. Each call creates a ResultBuilder and lets the
 * caller's lambda fill in onSuccess and onFail. The builder is stored in a map under a time-based
 * key, and then the request starts, with an optional loading dialog. The success or failure
 * handler looks the builder up by that key, runs the matching callback and removes the entry, so a
 * stored builder fires at most once.
 */
package com.bralevex.library.baselibrary.http.file

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.util.ArrayMap

import androidx.annotation.Keep

import com.dorrenor.widget.dialog.loading.LoadingDialog
import com.bralevex.library.baselibrary.entity.FileUploadEntity
import com.bralevex.library.http.entity.VenusHttpError
import com.bralevex.library.http.extens.execute
import com.bralevex.library.http.util.VenusHttpFileUploadUtil

import java.io.File
import java.util.ArrayList
import java.util.HashMap

/**
 * 上传文件控制器
 */
@Keep
class FileUploadManager private constructor() {

    @Keep
    companion object {
        val instance: FileUploadManager by lazy { FileUploadManager() }
    }

    /**
     * Pending callbacks keyed per upload call; an entry lives until its result or failure is
     * delivered.
     */
    private val map = HashMap<String, ResultBuilder>()

    @Keep
    inner class ResultBuilder {
        var mSuccessAction: ((Array<FileUploadEntity>) -> Unit)? = null
        var mFailAction: ((VenusHttpError?) -> Unit)? = null

        fun onSuccess(action: (Array<FileUploadEntity>) -> Unit) {
            mSuccessAction = action
        }

        fun onFail(action: (VenusHttpError?) -> Unit) {
            mFailAction = action
        }
    }

    /**
     * Single-file entry point; uploadSingle does the registration and the request.
     */
    fun upload(
        context: Context,
        showLoading: Boolean,
        mode: FileMode,
        file: File,
        resultBuilder: (ResultBuilder) -> Unit
    ) {
        uploadSingle(context, showLoading, mode, file, resultBuilder)
    }

    /**
     * Runs the fail callback only if one was set, then drops the entry; a key that is already gone
     * is ignored.
     */
    private fun updateFail(key: String, error: VenusHttpError?) {
        map[key]?.let {
            it.mFailAction?.let {
                it.invoke(error)
            }
            map.remove(key)
        }
    }

    private fun updateSuccess(key: String, result: Array<FileUploadEntity>) {
        map[key]?.let {
            it.mSuccessAction?.let {
                it.invoke(result)
            }
            map.remove(key)
        }
    }

    private @Synchronized
    fun uploadSingle(
        context: Context,
        showLoading: Boolean,
        mode: FileMode,
        file: File,
        resultBuilder: (ResultBuilder) -> Unit
    ) {
        ResultBuilder().let {
            resultBuilder(it)
            // The key is the current millisecond followed by the file name, e.g. time 1234 and
            // "a.jpg" give "1234a.jpg". Two same-named files sent in the same millisecond share a
            // key, and the second builder replaces the first.
            val key = System.currentTimeMillis().toString() + file.name
            map[key] = it

            val files = ArrayList<File>()
            files.add(file)

            var dialog: Dialog? = null
            // A context that is not an Activity gets no loading dialog, even when showLoading is
            // true.
            if (showLoading && context is Activity) {
                dialog = LoadingDialog.createDialog(context, null)
            }
            val params: MutableMap<String, String> = ArrayMap()
            // source is always "1", and type carries mode.mode as text.
            params["source"] = "1"
            params["type"] = mode.mode.toString()
            FileApiManager.instance.fileApi.uploadSingle(
                VenusHttpFileUploadUtil.filesToMultipartBody(context, files, params)
            ).execute(dialog, {
                // A successful call with a null body is reported as a failure with code -1 and an
                // empty message.
                it?.let {
                    // The single entity is wrapped in an array, so both upload paths feed the same
                    // success callback type.
                    updateSuccess(key, arrayOf(it))
                } ?: run {
                    updateFail(key, VenusHttpError(-1, "", null))
                }
            }) {
                updateFail(key, it)
            }
        }
    }

    @Synchronized
    fun upload(
        context: Context,
        showLoading: Boolean,
        mode: FileMode,
        files: List<File>,
        resultBuilder: (ResultBuilder) -> Unit
    ) {
        ResultBuilder().let {
            resultBuilder(it)
            // The key here is only the millisecond, so two batch uploads started in the same
            // millisecond share one map entry.
            val key = System.currentTimeMillis().toString()
            map[key] = it

            var dialog: Dialog? = null
            if (showLoading && context is Activity) {
                dialog = LoadingDialog.createDialog(context, null)
            }
            val params: MutableMap<String, String> = ArrayMap()
            params["source"] = "1"
            params["type"] = mode.mode.toString()

            FileApiManager.instance.fileApi.upload(
                VenusHttpFileUploadUtil.filesToMultipartBody(context, files, params)
            ).execute(dialog, {
                it?.let {
                    updateSuccess(key, it)
                } ?: run {
                    updateFail(key, VenusHttpError(-1, "", null))
                }
            }) {
                updateFail(key, it)
            }
        }
    }
}
