/*
 * Uploads a recording file to OSS in parts while it is still being written. run polls every ten
 * seconds and reads the next BUFF_SIZE-byte block from the last uploaded offset. Each block is
 * sent as a numbered part of a multipart upload opened by initmultipartStream. While VenusRecorder
 * reports started, it waits for a full block; after recording stops it sends the tail and leaves
 * the loop.
 */
package com.bralevex.library.recoder.uploader.impl

import android.text.TextUtils
import com.bralevex.library.baselibrary.oss.OssService
import com.bralevex.library.baselibrary.oss.OssServiceManager
import com.bralevex.library.log.LogUtil
import com.bralevex.library.recoder.RecordUtil
import com.bralevex.library.recoder.event.URLReportEvent
import com.bralevex.library.recoder.recorder.VenusRecorder
import org.greenrobot.eventbus.EventBus
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.RandomAccessFile

class RealTimeUploaderImpl(var mFile: File?, var mOrderId: String) : Runnable {

    companion object{
        /**
         * Bytes per part, derived from VenusRecorder's bit rate; for a bit rate of 128000 this is
         * 128000/1000*10*1024 = 1310720 bytes.
         */
        var BUFF_SIZE = (VenusRecorder.getBitRate()/1000*10*1024)
        private const val UPLOADID = "uploadId"
    }

    /**
     * 录音文件创建成功<objUrl>
     */
    private fun createUrl(objName:String,oss: OssService?){
        EventBus.getDefault().post(URLReportEvent(mOrderId,objName))
        LogUtil.i("RealTimeUploaderImpl","create objUrl obj:$objName,url:$objName")
    }

    /**
     * 休眠10s
     */
    private fun waiteSleep(){
        try {
            Thread.sleep(10*1000)
        }catch (e:Exception){}
    }

    /**
     * 上传文件
     */
    override fun run() {
        // With no file there is nothing to upload, so the task ends without logging.
        val mFile = this.mFile ?: return
        if(!mFile.exists() || TextUtils.isEmpty(mOrderId)){
            LogUtil.i("RealTimeUploaderImpl","file not existed")
            return
        }
        try {
            LogUtil.i("RealTimeUploaderImpl","realtime upload:",mFile.absolutePath)
            var partmap = ArrayList<String>()
            val objName = RecordUtil.getOssObj(mFile,mOrderId)
            var oss = OssServiceManager.getInstance().createOssService()
            val file = RandomAccessFile(mFile,"r")
            val uploadId = oss!!.initmultipartStream(objName)
            var snap = 0L
            var flag = false
            var partNum = 1
            while (!flag){
                waiteSleep()
                // With snap 0 and a 1000000-byte file, curLen 1310720 is not reached, so an active
                // recording waits another cycle.
                val curLen = snap+BUFF_SIZE
                if(mFile.length() < curLen){
                    if(VenusRecorder.isStarted()){
                        LogUtil.i("RealTimeUploaderImpl","waite for recoder")
                        continue
                    }
                    mFile.length()
                    // Recording has stopped, so this pass uploads whatever tail remains and then
                    // ends the loop.
                    flag = true
                }
                file.seek(snap)
                val data = ByteArray(BUFF_SIZE)
                val len = file.read(data)//返回读取字节数
                if(len > 0){
                    val bio = ByteArrayOutputStream(BUFF_SIZE)
                    bio.write(data,0,len)
                    bio.flush()
                    bio.close()
                    // Parts are numbered from 1 in upload order.
                    val success = oss.multipartStream(uploadId,objName,bio.toByteArray(),partNum++)
                    val nextPos = snap+len
                    if(success){
                        LogUtil.i("RealTimeUploaderImpl","upload success,startPos:"+snap+",nextPos:"+nextPos)
                        snap = nextPos
                    }else{
                        // snap is left unchanged and the part number is restored, so the same
                        // block is retried after the next sleep, even on the final pass.
                        LogUtil.i("RealTimeUploaderImpl","multipartStream error")
                        partNum--
                        flag = false
                    }
                }else{
                    LogUtil.i("RealTimeUploaderImpl","read acc 0 waite seconds to upload again")
                }
            }
            // After the loop, the first BUFF_SIZE bytes are read again and resent as part number
            // 1.
            file.seek(0)
            val data = ByteArray(BUFF_SIZE)
            val len = file.read(data)//返回读取字节数
            val bio = ByteArrayOutputStream(BUFF_SIZE)
            bio.write(data,0,len)
            bio.flush()
            bio.close()
            if(oss.multipartStream(uploadId,objName,bio.toByteArray(),1)){
                LogUtil.i("RealTimeUploaderImpl","modify head success len:" ,len)
            }
        }catch (e:Exception){
            // Any error ends the upload and is only logged.
            LogUtil.e("RealTimeUploaderImpl","upload error:",e)
        }
    }
}
