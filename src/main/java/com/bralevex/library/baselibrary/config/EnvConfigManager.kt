package com.bralevex.library.baselibrary.config

import android.annotation.SuppressLint

@SuppressLint("StaticFieldLeak")
object EnvConfigManager {
    var baseUrl:String =""
    var webUrl:String =""
    var fileUrl:String =""
    var integralUrl:String =""
    var tcpHost:String =""
    var tcpPort:Int =0
    var ossBucketName = ""
}
