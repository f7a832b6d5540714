/*
 * Lays out recordings under the app's files dir as record/<year>/<two-digit
 * month>/<orderId>/<yyyyMMddHHmmss>.aac. Helpers delete a plain file that sits where a directory
 * is expected, then create the directories. getUploadAudioDir searches the tree for an order's
 * folder, and getOssObj turns a file path into an object key under sound_record/.
 */
package com.bralevex.library.recoder

import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.util.file.FileHelper

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object RecordUtil {

    private const val categoryName = "sound_record/"

    fun getUploadAudioDir(orderId: String?): File? {
        val dir = getRecordFileDir()
        if (dir.exists() && !dir.isDirectory){
            FileHelper.deleteFile(dir)
        }
        if (!dir.exists()){
            dir.mkdirs()
        }
        val orderDir = findOrderAudioPath(dir, orderId?:"")
        return orderDir
    }

    /**
     * Breadth-first search: the queue starts with record's direct children, and each dequeued
     * folder's subfolders are compared with orderId and appended. The first match wins, the names
     * of root's direct children are never compared, and null means no match.
     */
    private fun findOrderAudioPath(root: File?, orderId: String): File? {
        val mutableList = mutableListOf<File>()
        root?.listFiles()?.let { mutableList.addAll(it) }
        var audioFile: File? = null
        var isSearch = true
        while (mutableList.isNotEmpty() && isSearch) {
            val fileItem = mutableList.removeAt(0)
            val list = fileItem.listFiles()
            if (list.isNullOrEmpty()) {
                continue
            }
            for (file in list) {
                if (file.exists()){
                    if (file.isDirectory && orderId == file.name){
                        audioFile = file
                        isSearch = false
                        break
                    }
                }
                if (file.exists()) {
                    if (file.isDirectory) {
                        mutableList.add(file)
                    }
                }
            }
        }
        return audioFile
    }

    fun getRecordFileDir():File{
        val dir:String = BaseApplication.appContext.filesDir.toString()
        return File(dir,"record")
    }

    fun getDirByOrderId(orderId:String?, timeStamp:Long):File{
        val calendar = Calendar.getInstance()
        calendar.time = Date(timeStamp)
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        // For example, a timestamp in March with orderId A1 gives record/<year>/03/A1; Calendar
        // months start at 0, and a null orderId makes a folder named null.
        val dir = File(getRecordFileDir(), "${year.toString()}/${String.format("%02d", month)}/${orderId}")
        if (dir.exists() && !dir.isDirectory){
            FileHelper.deleteFile(dir)
        }
        if (!dir.exists()){
            dir.mkdirs()
        }
        return dir
    }

    fun newRecordFile(orderId: String?, startTime:Long):File{
        // A startTime of 0 picks the folder by the current time, but the file name always uses the
        // current time.
        val dir = getDirByOrderId(orderId, if(startTime == 0L) System.currentTimeMillis() else startTime)
        val sFormat = "yyyyMMddHHmmss"
        val dateFormat = SimpleDateFormat(sFormat, Locale.getDefault())
        val fileName = "${dateFormat.format(Date())}.aac"
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return File(dir,fileName)
    }

    fun getOssObj(audioFile: File, orderId: String): String {
        var relativePath = ""
        try {
            // 去掉系统路径
            val path = audioFile.absolutePath
            // split[1] is the text after the first "record" in the path, e.g. /<year>/03/A1/x.aac.
            // If the path has no "record", the index throws and orderId/filename is used.
            val split = path.split(getRecordFileDir().name)
            relativePath = split[1]
        } catch (e: Exception) {
            relativePath = "$orderId/${audioFile.name}"
        }
        if (relativePath.startsWith("/")) {
            relativePath = relativePath.substring(1)
        }
        return categoryName + relativePath
    }

}
