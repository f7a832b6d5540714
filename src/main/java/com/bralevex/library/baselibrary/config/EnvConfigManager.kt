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
    var ossEndpoint: String = "https://oss-cn-hangzhou.aliyuncs.com"

    fun getWebUrl(): String = webUrl

    fun getOssBucketName(): String = ossBucketName
}
