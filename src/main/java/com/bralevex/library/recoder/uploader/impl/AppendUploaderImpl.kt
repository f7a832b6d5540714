/*
 * Uploads a local recording to an OSS object by appending to it, resuming from however many bytes
 * the object already holds. Each loop pass asks the store for the object's length, reads up to 1
 * MiB of the local file from that offset, and appends it at the same offset, so the remote length
 * decides the next read. With DELETE_AFTER_UPLOAD the loop repeats until the remote length reaches
 * the local length or mRunFlag clears; any other mask stops after one pass. The result goes to the
 * callback as success with the object name, or as failure code 1 for exceptions and 2 otherwise.
 */
package com.bralevex.library.recoder.uploader.impl

import android.text.TextUtils
import com.alibaba.sdk.android.oss.ServiceException
import com.bralevex.library.baselibrary.oss.OssServiceManager
import com.bralevex.library.log.LogUtil
import com.bralevex.library.recoder.RecordUtil
import com.bralevex.library.recoder.entity.RetryStrategy
import com.bralevex.library.recoder.entity.UploadConfig
import com.bralevex.library.recoder.entity.UploadMask
import com.bralevex.library.recoder.uploader.UploadCallback
import com.bralevex.library.recoder.uploader.UploadTask
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.RandomAccessFile

class AppendUploaderImpl(config: UploadConfig) : UploadTask(config) {

    /**
     * Returns without calling the callback when the file is null or missing, or when orderId is
     * empty.
     */
    override fun doUpload(localFile: File?, orderId: String, strategy: RetryStrategy?, mask: UploadMask, cb: UploadCallback?) {
        if (null == localFile) {
            return
        }
        if (!localFile.exists() || TextUtils.isEmpty(orderId)) {
            LogUtil.i("AppendUploaderImpl", "file not existed")
            return
        }
        try {
            val oss = OssServiceManager.getInstance().createOssService()
            val file = RandomAccessFile(localFile, "r")
            val buff = ByteArray(1024*1024)
            val objName = RecordUtil.getOssObj(localFile, orderId)
            var nextPos = 0L
            var isFinished = false
            while (!isFinished && mRunFlag) {
                try {
                    // The remote length is used as the next byte offset. For example, with a
                    // 3,000,000-byte file and 2,097,152 remote bytes, the pass reads 902,848 bytes
                    // from 2,097,152 and appends them there.
                    nextPos = oss?.headObjectLength(objName)?:-1
                }catch (e:Exception){
                    // A 404 is treated as an absent object: onFailure(2) is reported, but the
                    // upload still goes on from offset 0.
                    if(e is ServiceException && 404 == e.statusCode){
                        cb?.onFailure(2,e.toString())
                        nextPos = 0
                    } else {
                        nextPos = -1
                    }
                }
                // Any other lookup error, or a null service, gives -1 and ends the loop as a
                // failure.
                if (nextPos < 0) {
                    cb?.onFailure(2,"录音追加上传获取OSS文件长度失败<长度-1>")
                    break
                }
                LogUtil.i("AppendUploaderImpl", "srcLen:" + localFile.length()+",nextPos:"+nextPos)
                // When the remote object is at least as long as the local file, there is nothing
                // left to send.
                if (nextPos >= localFile.length()) {
                    isFinished = true
                } else {
                    file.seek(nextPos)
                    val len = file.read(buff)
                    // A read of 0 or -1 appends nothing, and the next pass asks for the length
                    // again.
                    if (len > 0) {
                        // Only len bytes are copied, so a short final read does not send the stale
                        // tail of buff.
                        val data = ByteArrayOutputStream(1024 * 1024)
                        data.write(buff,0,len)
                        data.flush()
                        data.close()
                        val append = oss?.appendObjectWithByte(objName,data.toByteArray(),nextPos)
                        LogUtil.i("AppendUploaderImpl", "appendObj success,startPos:" + nextPos + ",nextPos:" + append.toString())
                    } else {
                        LogUtil.i("AppendUploaderImpl", "read acc 0 waite seconds to upload again")
                    }

                }
                // With any other mask the loop ends here, even if bytes remain.
                if (mask != UploadMask.DELETE_AFTER_UPLOAD) {
                    isFinished = true
                }
            }
            file.close()
            // isFinished is false only when mRunFlag cleared or the loop hit the break above.
            if (isFinished) {
                cb?.onSuccess(objName)
            } else {
                cb?.onFailure(2,"追加上传非正常结束")
            }
        } catch (e: Exception) {
            cb?.onFailure(1,e.toString())
            LogUtil.e("AppendUploaderImpl", "upload error:", e)
        }

    }
}
