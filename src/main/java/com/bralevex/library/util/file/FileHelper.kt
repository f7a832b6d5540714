package com.bralevex.library.util.file

import java.io.File

/**
 * 文件工具
 */
object FileHelper {

    /**
     * 文件是否存在且是文件
     */
    @JvmStatic
    fun checkFile(file: File?): Boolean = file != null && file.exists() && file.isFile

    /**
     * 目录是否存在，不存在时创建
     */
    @JvmStatic
    fun checkDir(dir: File?): Boolean {
        if (dir == null) {
            return false
        }
        return if (dir.exists()) dir.isDirectory else dir.mkdirs()
    }

    @JvmStatic
    fun deleteFile(file: File?): Boolean {
        return file != null && file.exists() && file.delete()
    }

    /**
     * 删除目录（包括其中的文件）或文件
     */
    @JvmStatic
    fun deleteDirOrFile(file: File?): Boolean {
        return file != null && file.exists() && file.deleteRecursively()
    }
}
