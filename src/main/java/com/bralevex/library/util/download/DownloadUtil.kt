/*
 * Downloads a URL into a file on OkHttp's background thread and reports failure, percent progress
 * or the saved path on the main thread. download enqueues the request, and its callback streams
 * the body into the file. The callback posts DOWNLOAD_FAIL, DOWNLOAD_PROGRESS or DOWNLOAD_SUCCESS
 * messages to MyHandler. MyHandler passes each one to whatever listener mOnDownloadListener holds
 * when the message is handled, so that field is state shared by both threads.
 */
package com.bralevex.library.util.download

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.bralevex.library.log.LogUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class DownloadUtil {
    companion object {
        /**
         * These what codes link the network callback to MyHandler: DOWNLOAD_PROGRESS carries an
         * Int percent in obj and DOWNLOAD_SUCCESS carries the file path String.
         */
        const val DOWNLOAD_FAIL = 0
        const val DOWNLOAD_PROGRESS = 1
        const val DOWNLOAD_SUCCESS = 2

        /**
         * It is bound to the main looper, so listener callbacks run on the UI thread. It holds
         * DownloadUtil only weakly, so a queued message does not keep it alive, and once
         * DownloadUtil is collected the message is dropped without effect.
         */
        class MyHandler(downloadUtil: DownloadUtil) : Handler(Looper.getMainLooper()) {

            private var weakReference: WeakReference<DownloadUtil> = WeakReference(downloadUtil)

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val downloadUtil = weakReference.get()
                when (msg.what) {
                    DOWNLOAD_FAIL -> {
                        downloadUtil?.mOnDownloadListener?.onDownloadFailed()
                    }
                    DOWNLOAD_PROGRESS -> {
                        // The casts rely on the sender having put an Int or a String in obj for
                        // these codes.
                        downloadUtil?.mOnDownloadListener?.onDownloading(msg.obj as Int)
                    }
                    DOWNLOAD_SUCCESS -> {
                        downloadUtil?.mOnDownloadListener?.onDownloadSuccess(msg.obj as String)
                    }

                }
            }

        }
    }

    private var okHttpClient: OkHttpClient = OkHttpClient()
    var mOnDownloadListener: OnDownloadListener? = null
    private var mHandler = MyHandler(this)


    /**
     * Each call replaces mOnDownloadListener, so messages from an earlier download that is still
     * running reach the newest listener.
     */
    fun download(url: String, filePath: String, onDownloadListener: OnDownloadListener) {
        mOnDownloadListener = onDownloadListener
        val builder = Request.Builder()
        builder.url(url)
        val request = builder.build()
        val call = okHttpClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mHandler.sendEmptyMessage(DOWNLOAD_FAIL)
            }

            override fun onResponse(call: Call, response: Response) {
                // Only exactly 200 counts as a usable response, so other 2xx codes such as 206 are
                // reported as failure.
                if (response.code != 200) {
                    mHandler.sendEmptyMessage(DOWNLOAD_FAIL)
                    return
                }

                val body: ResponseBody? = response.body
                body?.let {
                    var `is`: InputStream? = null
                    var fos: FileOutputStream? = null
                    // Reads use a 1 MB buffer, so a small file may produce only a single progress
                    // message.
                    val buf = ByteArray(1024 * 1024)
                    var len = 0
                    var sum = 0L
                    // contentLength is -1 when the server sends no length, and progress is then
                    // never posted.
                    val fullLength = body.contentLength()
                    try {
                        `is` = body.byteStream()
                        val file = File(filePath)
                        fos = FileOutputStream(file)

                        while (true) {
                            len = `is`.read(buf)
                            if (len == -1) {
                                // End of stream counts as success only if something was read and,
                                // when the length is known, every byte arrived. A length of 1000
                                // with 900 bytes read fails, while an unknown length with 900
                                // bytes read succeeds.
                                if (sum == 0L || (fullLength >= 0 && sum != fullLength)) {
                                    mHandler.sendEmptyMessage(DOWNLOAD_FAIL)
                                } else {
                                    val message = Message.obtain()
                                    message.what = DOWNLOAD_SUCCESS
                                    message.obj = filePath
                                    mHandler.sendMessage(message)
                                }
                                break
                            }
                            fos.write(buf, 0, len)
                            sum += len
                            if (fullLength > 0) {
                                val message = Message.obtain()
                                message.what = DOWNLOAD_PROGRESS
                                // For example, 524288 bytes read of 2097152 gives 25.
                                message.obj = ((sum * 100.0f) / fullLength).toInt()
                                mHandler.sendMessage(message)
                            }
                        }
                    } catch (e: IOException) {
                        System.out.println("===e===" + e.message)
                        mHandler.sendEmptyMessage(DOWNLOAD_FAIL)
                    } finally {
                        // The two streams are closed in separate try blocks, so an error while
                        // closing the file does not skip closing the response stream.
                        try {
                            fos?.flush()
                            fos?.close()
                        } catch (e: IOException) {
                            LogUtil.e(e)
                        }
                        try {
                            `is`?.close()
                        } catch (e: IOException) {
                            LogUtil.e(e)
                        }
                    }
                }
            }
        })
    }

    interface OnDownloadListener {
        /**
         * 下载成功
         */
        fun onDownloadSuccess(path: String)

        /**
         * 下载进度
         */
        fun onDownloading(progress: Int)

        /**
         * 下载失败
         */
        fun onDownloadFailed()
    }
}
