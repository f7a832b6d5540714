/*
 * Writes text reports into per-type folders under the external cache directory, then reads them
 * back or uploads them to an object storage bucket. Each saved file is named
 * brand_version_timestamp.txt, using server time, and its text is device base info followed by the
 * message. Crash reports go under the crash folder and descriptor snapshots under fds. Reading
 * crash reports deletes each file as it is read, while uploads leave deletion to the upload
 * service's callback.
 */
package com.bralevex.library.baselibrary.crash

import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.BuildInfoCacheModel
import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.bralevex.library.baselibrary.oss.OssServiceManager
import com.bralevex.library.baselibrary.utils.DeviceInfoUtil
import com.bralevex.library.http.extens.bindLifecycle
import com.bralevex.library.http.util.VenusTimeManager
import com.bralevex.library.log.LogUtil

import io.reactivex.Single

import java.io.File
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

object CrashUtil {
    const val TYPE_CRASH = "crash"
    const val TYPE_FDS = "fds"

    /**
     * Returns the formatted timestamp rather than the path, or the literal failed if the cache
     * directory is missing or any step throws. Names are second-granular (yyyy-MM-dd-HH-mm-ss), so
     * two reports of one type within the same second share a name, and writeText makes the later
     * one overwrite the earlier.
     */
    fun saveToFile(context: Context, message: String, type: String): String {
        try {
            val externalCacheDir = context.externalCacheDir ?: return "failed"
            val currentTime = VenusTimeManager.INSTANCE.serverTime
            val timeStr =
                SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(currentTime)
            val dirPath =
                externalCacheDir.absolutePath + File.separator + type + File.separator
            var dir = File(dirPath)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val fileName = BuildInfoCacheModel.instance.brandNameByBugly + "_" +
                    BuildInfoCacheModel.instance.appVersionByBugly + "_" + timeStr + ".txt"
            val file = File(dir, fileName)
            // getBaseInfo is given an identity lambda, and its result is placed before the message
            // text.
            val baseInfo = DeviceInfoUtil.getBaseInfo { it } + message
            file.writeText(baseInfo, StandardCharsets.UTF_8)
            return timeStr
        } catch (t: Throwable) {
            LogUtil.e(t)
        }
        return "failed"
    }

    /**
     * Collects the text of every crash report and deletes each file right after reading it, so any
     * report is returned at most once. Returns null when the folder or its listing is absent.
     */
    private fun readFromFile(context: Context): ArrayList<String>? {
        val dirPath = context.externalCacheDir!!.absolutePath + File.separator + TYPE_CRASH +
                File.separator
        val file = File(dirPath)
        if (file.exists()) {
            val listFiles = file.listFiles()
            if (listFiles != null) {
                val list: ArrayList<String> = ArrayList()
                for (listFile in listFiles) {
                    val readText = listFile.readText(StandardCharsets.UTF_8)
                    list.add(readText)
                    listFile.delete()
                }
                return list
            }
        }
        return null
    }

    fun saveCrashToFile(context: Context, message: String): String {
        return saveToFile(context, message, TYPE_CRASH)
    }

    fun readFDsFromFile(context: Context, callback: (File) -> Unit) {
        readFromFile(context, TYPE_FDS, callback)
    }

    /**
     * Passes every entry of the type folder to the callback without deleting anything. A missing
     * cache directory or folder produces no calls, and a callback that throws ends the loop and is
     * only logged.
     */
    fun readFromFile(context: Context, type: String, callback: (File) -> Unit) {
        try {
            val externalCacheDir = context.externalCacheDir ?: return
            val dirPath = externalCacheDir.absolutePath + File.separator + type +
                    File.separator
            val file = File(dirPath)

            if (file.exists()) {
                val listFiles = file.listFiles()
                if (listFiles != null) {
                    for (listFile in listFiles) {
                        callback(listFile)
                    }
                }
            }
        } catch (t: Throwable) {
            LogUtil.e(t)
        }
    }

    fun saveFDsToFile(context: Context, message: String): String {
        return saveToFile(context, message, TYPE_FDS)
    }

    var canUpload: Boolean = true

    /**
     * Starts one upload per file in the type folder. A file stays on disk until its upload
     * callback deletes it, so it is picked up again by a later call.
     */
    fun upload(context: Context, type: String) {
        try {
            val externalCacheDir = context.externalCacheDir ?: return
            val dirPath = externalCacheDir.absolutePath + File.separator +
                    type + File.separator
            val file = File(dirPath)
            if (file.exists()) {
                val listFiles = file.listFiles()
                if (listFiles != null) {
                    for (listFile in listFiles) {
                        uploadDetail(type, listFile)
                    }
                }
            }
        } catch (t: Throwable) {
            LogUtil.e(t)
        }
    }

    /**
     * Defers the read by five seconds, and bindLifecycle ties the subscription to the owner's
     * ON_DESTROY event. The read itself removes the crash files it returns.
     */
    fun uploadCrash(lifecycleOwner: LifecycleOwner) {
        val interval = 5L
        Single.just(1)
            .delay(interval, TimeUnit.SECONDS)
            .bindLifecycle(lifecycleOwner, Lifecycle.Event.ON_DESTROY)
            .subscribe(
                { num ->
                    readFromFile(BaseApplication.appContext)?.let {
                        for (report in it) {

                        }
                    }
                },
                { error -> }
            )
    }

    /**
     * The object key is the type and file name, for example fds/ followed by the file name, in the
     * configured bucket. A null service skips the upload without logging, and the local file is
     * deleted only when uploadSingleFile invokes the passed lambda.
     */
    fun uploadDetail(type: String, f: File) {
        try {
            val uploadFile = OssServiceManager.getInstance().createOssService()
            uploadFile?.uploadSingleFile(
                EnvConfigManager.ossBucketName,
                type + "/" + f.name,
                f.absolutePath
            ) { f.delete() }
        } catch (t: Throwable) {
            LogUtil.e(t)
        }
    }

    fun uploadFDs(context: Context) {
        upload(context, TYPE_FDS)
    }

    fun uploadFDsDetail(f: File) {
        uploadDetail(TYPE_FDS, f)
    }
}
