package com.bralevex.library

import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.crash.CrashUtil
import com.bralevex.library.log.LogUtil

/**
 * 远程抓取日志：推送要求时抓取本进程日志写入文件，需要时上传
 */
object LogController {

    private const val TAG = "LogController"
    private const val TYPE_LOG = "log"

    fun captureLog(type: Int, upload: Boolean) {
        LogUtil.i(TAG, "captureLog type=$type upload=$upload")
        Thread {
            try {
                val context = BaseApplication.appContext
                val process = Runtime.getRuntime().exec(
                    arrayOf("logcat", "-d", "-v", "time", "--pid=" + android.os.Process.myPid())
                )
                val log = process.inputStream.bufferedReader().use { it.readText() }
                val dirType = TYPE_LOG + type
                CrashUtil.saveToFile(context, log, dirType)
                if (upload) {
                    CrashUtil.upload(context, dirType)
                }
            } catch (e: Exception) {
                LogUtil.e(e)
            }
        }.start()
    }
}
