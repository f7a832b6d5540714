/*
 * Shared request parameters, filled once when the object is first touched, from the application
 * context, build constants and device helpers. BaseApplication.appContext must be ready by then.
 * deviceId is read only if the cached user is logged in at that moment and otherwise stays empty,
 * since nothing here recomputes it.
 */
package com.bralevex.library.baselibrary.config

import android.os.Build
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.util.device.DeviceUtil

/**
 * describe：网络请求配置类 统一管理网络请求的通用参数
 */

object ParamConfig {

    var appId: String = BaseApplication.appContext.packageName
    var brandNo: String = ""
    var phoneType: String = "A"
    var phoneRelease: String = Build.VERSION.RELEASE
    var deviceId: String = if(UserCacheModel.instance.isLogin){
        DeviceUtil.getDeviceId(BaseApplication.appContext)
    }else{
        ""
    }
    var versionName: String = DeviceUtil.getVersionName(BaseApplication.appContext)
    var versionCode: Int = DeviceUtil.getVersionCode(BaseApplication.appContext)
    var brand: String = Build.BRAND
    var model: String = Build.MODEL

    fun initBrandNo(brandNo:String){
        ParamConfig.brandNo = brandNo
    }

}
