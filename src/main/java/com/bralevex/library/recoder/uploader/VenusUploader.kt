/*
 * Scans the recording directory for per-order folders and uploads each non-empty file through
 * append-type tasks on the shared pool, then reports the resulting URL to the backend. A
 * path-keyed cache remembers which files were already reported, so later uploads of the same path
 * skip the report unless the file is to be deleted afterwards. Started tasks are kept in a list so
 * onDestroy can stop them, and zero-length files or empty folders are deleted instead of uploaded.
 */
package com.bralevex.library.recoder.uploader

import android.app.AlarmManager
import com.bralevex.library.baselibrary.crash.report.ReportUtil
import com.bralevex.library.log.LogUtil
import com.bralevex.library.recoder.RecordUtil
import com.bralevex.library.recoder.entity.RetryStrategy
import com.bralevex.library.recoder.entity.UploadAudioLog
import com.bralevex.library.recoder.entity.UploadConfig
import com.bralevex.library.recoder.entity.UploadMask
import com.bralevex.library.util.base.DateUtils
import com.bralevex.library.util.file.FileHelper
import com.bralevex.venus.logserver.LogServer
import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

object VenusUploader : BaseUploader() {

    private const val TAG = "VenusUploader"
    /**
     * Keyed by absolute path; false means a URL for that path was already reported, and a missing
     * key counts as not yet reported.
     */
    private val mUploadCache: MutableMap<String, Boolean> = ConcurrentHashMap()
    /**
     * Holds each task started by prepareUploadToOSS so onDestroy can reach them.
     */
    private val mWorkerList: MutableList<UploadTask> = ArrayList()

    internal fun createUrlAndUploadToApi(url: String, config: UploadConfig) {

        UploadUtil.uploadApi(url, config.orderId ?: "", object : ApiUploadFileListener {

            override fun onSuccess() {

                // The local file is deleted only when the report succeeds and the mask is
                // DELETE_AFTER_UPLOAD; UPLOAD_ONLY keeps it.
                if (config.uploadMask == UploadMask.DELETE_AFTER_UPLOAD) FileHelper.deleteFile(config.localFile)

            }

            override fun onError(errorCode: Int?) {

                LogServer.record(UploadAudioLog("录音上传tape接口失败", config.orderId ?: ""))

                // A retry strategy only adds a debug log here; no retry is started.
                if (config.retryStrategy != null) {

                    LogUtil.d(TAG, "接口上传失败 path=${config.localFile}, orderId=${config.orderId}, strategy=${config.retryStrategy}")

                }

            }

        })

    }

    /**
     * 是否需要在上传到OSS和Backend首次上传到Backend
     */
    private fun ifNeedNotifyToBackendAtFirst(localFile: File): Boolean {

        // Falls back to true, so a path never seen before is reported.
        return mUploadCache[localFile.absolutePath] ?: true

    }

    /**
     * 同一地址的文件，之后在上传到OSS时，不需要再通知到后台
     */
    internal fun makeNotifyTagDumb(localFile: File) {

        mUploadCache[localFile.absolutePath] = false

    }

    private fun prepareUploadToOSS(audioFile: File, orderId: String, retryStrategy: RetryStrategy? = null, mask: UploadMask) {

        val config = UploadConfig().apply {

            this.localFile = audioFile
            this.orderId = orderId
            this.retryStrategy = retryStrategy
            this.uploadMask = mask

        }

        // Example: for a path already marked false with mask UPLOAD_ONLY, no callback is set, so
        // the file is uploaded but nothing is reported or logged here; with DELETE_AFTER_UPLOAD
        // the callback is set either way, so deletion can follow a successful report.
        if (ifNeedNotifyToBackendAtFirst(audioFile) || mask == UploadMask.DELETE_AFTER_UPLOAD) {

            config.callback = object : UploadCallback {

                override fun onSuccess(url: String) {

                    LogUtil.d(TAG, "OSS上传成功 file path=${audioFile}, orderId=${orderId}")
                    createUrlAndUploadToApi(url, config)
                    // The path is marked as reported right after the report is sent, without
                    // waiting for its result.
                    makeNotifyTagDumb(audioFile)

                }

                override fun onFailure(code: Int, msg: String) {

                    LogServer.record(UploadAudioLog(msg, orderId))

                    // uploadOrderAudio always passes a null strategy, so its uploads take the else
                    // branch.
                    if (retryStrategy != null) {

                        LogUtil.d(TAG, "OSS上传失败 path=${audioFile}, orderId=${orderId}")

                    } else {

                        LogUtil.d(TAG, "OSS默认第二次上传失败，忽略")

                    }

                }

            }

        }

        val task = UploadTask.createUploadTask(config, UploadTask.TYPE_APPEND)
        mWorkerList.add(task)
        // execute returns at once; the upload runs on a pool thread.
        mPool.execute(task)

    }

    fun onDestroy() {

        // Only clears each task's run flag; tasks stay in the list and are not interrupted.
        for (task in mWorkerList) task.stop()

    }

    fun uploadAllAudio(listExcept: List<String> = emptyList()) {

        val dir = RecordUtil.getRecordFileDir()

        if (!FileHelper.checkDir(dir)) {

            LogUtil.i(TAG, "dir not existed")
            return

        }

        val drsFile = dir.listFiles()

        // A null result from listFiles or an empty directory is logged and ends the call.
        if (drsFile != null && drsFile.isNotEmpty()) for (orderDirFile in drsFile) {

            // Each entry's name is used as the order id; names in listExcept are uploaded but
            // kept, all others get DELETE_AFTER_UPLOAD.
            val mask = if (listExcept.contains(orderDirFile.name) && orderDirFile.name.isNotEmpty())
                UploadMask.UPLOAD_ONLY else UploadMask.DELETE_AFTER_UPLOAD

            uploadOrderAudio(orderDirFile.name, mask)

        } else {

            LogUtil.i(TAG, "没有检测到录音文件夹存在")
            return

        }

    }

    /**
     * 上传某个订单下的文件夹
     */
    fun uploadOrderAudio(orderId: String, mask: UploadMask) {

        val dir = RecordUtil.getUploadAudioDir(orderId)

        if (FileHelper.checkDir(dir) && dir != null) {

            val audioFiles = dir.listFiles()

            if (audioFiles != null && audioFiles.isNotEmpty()) for (file in audioFiles) {

                // Zero-length files are deleted rather than uploaded.
                if (file.length() > 0) {

                    // INTERVAL_DAY is 86,400,000 ms, so the limit below is 604,800,000 ms; an
                    // older file is reported and then still uploaded.
                    val lastModified = file.lastModified()

                    /*
                     * 录音文件存储超过7天，上报异常
                     */
                    if (System.currentTimeMillis() - lastModified > 7 * AlarmManager.INTERVAL_DAY) {

                        ReportUtil.reportGenerateMsg("录音文件存储异常", arrayListOf("OrderId=$orderId", "FileName=${file.name}", "存储时间超过7天"))

                    }

                    val lastModifyDateStr = DateUtils.date2String(Date(lastModified))
                    LogUtil.i(TAG, "录音上传 :${file.absolutePath}, 最后修改日期$lastModifyDateStr")
                    prepareUploadToOSS(file, orderId, null, mask)

                } else {

                    FileHelper.deleteFile(file)

                }


            } else {

                // A folder with no entries, or one that cannot be listed, is removed as a whole.
                LogUtil.i(TAG, "文件夹<$dir>没有检测到录音存在，删除文件夹")
                FileHelper.deleteDirOrFile(dir)
                return

            }

        }

    }

}
