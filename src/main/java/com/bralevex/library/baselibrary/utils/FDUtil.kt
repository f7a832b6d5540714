package com.bralevex.library.baselibrary.utils

import java.io.File

/**
 * 文件句柄（FD）相关的崩溃判断
 */
object FDUtil {

    /**
     * 判断崩溃是否可能由文件句柄耗尽引起
     */
    fun maybeFDCrash(t: Throwable?): Boolean {
        var cause: Throwable? = t
        while (cause != null) {
            val msg = cause.message ?: ""
            if (msg.contains("Too many open files") || msg.contains("EMFILE")
                || msg.contains("Could not allocate JNI Env") || msg.contains("ashmem_create_region failed")) {
                return true
            }
            cause = cause.cause
        }
        return false
    }

    /**
     * 从/proc/self/fd读取当前进程打开的文件句柄：总数和各链接目标的数量
     */
    fun getFDInfo(): String {
        return try {
            val fds = File("/proc/self/fd").listFiles() ?: return "fd list is empty"
            val counts = HashMap<String, Int>()
            for (fd in fds) {
                val target = try {
                    fd.canonicalPath
                } catch (e: Exception) {
                    fd.name
                }
                counts[target] = (counts[target] ?: 0) + 1
            }
            val sb = StringBuilder("fd count = ${fds.size}")
            counts.entries.sortedByDescending { it.value }.forEach {
                sb.append("\n").append(it.value).append(" : ").append(it.key)
            }
            sb.toString()
        } catch (e: Exception) {
            "read fd failed: $e"
        }
    }
}
