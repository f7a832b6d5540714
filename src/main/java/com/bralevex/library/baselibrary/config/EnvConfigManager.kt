/*
 * Process-wide mutable holder of service addresses, which stay empty strings and port 0 until
 * startup code assigns them. The JvmName annotations rename the property getters so that the
 * explicit getWebUrl and getOssBucketName methods do not clash on the JVM.
 */
package com.bralevex.library.baselibrary.config

import android.annotation.SuppressLint

@SuppressLint("StaticFieldLeak")
object EnvConfigManager {
    var baseUrl:String =""
    @get:JvmName("webUrlValue")
    var webUrl:String =""
    var fileUrl:String =""
    var integralUrl:String =""
    var tcpHost:String =""
    var tcpPort:Int =0
    @get:JvmName("ossBucketNameValue")
    var ossBucketName = ""
    // oss 地址取自设置 lx.oss.endpoint，默认阿里云杭州节点
    var ossEndpoint: String = System.getProperty("lx.oss.endpoint") ?: "https://oss-cn-hangzhou.aliyuncs.com"

    fun getWebUrl(): String = webUrl

    fun getOssBucketName(): String = ossBucketName
}
