package com.bralevex.library

/**
 * 版本号比较
 */
object VersionUtil {

    /**
     * 比较两个版本号（如 "10.0.1" 与 "9"），逐段按数字比较
     * @return 大于 0：version1 较新；等于 0：相同；小于 0：version2 较新
     */
    fun compareVersion(version1: String, version2: String): Int {
        val v1 = version1.split(".")
        val v2 = version2.split(".")
        val size = maxOf(v1.size, v2.size)
        for (i in 0 until size) {
            val n1 = v1.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val n2 = v2.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (n1 != n2) {
                return n1.compareTo(n2)
            }
        }
        return 0
    }
}
