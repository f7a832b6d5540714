package com.torsavio.module.business.webview.bridge

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import androidx.annotation.Keep
import com.torsavio.module.business.webview.WebViewActivity
import com.bralevex.library.LocationRepository
import com.bralevex.library.baselibrary.cache.BuildInfoCacheModel
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.bralevex.library.baselibrary.event.TokenExpiredEvent
import com.bralevex.library.log.LogUtil
import com.bralevex.library.permission.PermissionManager
import com.bralevex.library.share.api.ShareCallback
import com.bralevex.library.util.file.FileManager
import com.bralevex.library.webview.bridge.BaseWebJsBridge
import com.bralevex.library.webview.response.WebViewResponse
import com.bralevex.library.webview.view.VenusWebView
import com.alibaba.android.arouter.launcher.ARouter
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream

/**
 * H5 与 Native 通信的 JavaScriptBridge，方法由 [BridgeHandler] 注入网页
 */
@Keep
open class WebJsBridge(activity: Activity, webView: VenusWebView, bridgeName: String) :
    BaseWebJsBridge(activity, webView, bridgeName), WebJsHandler {

    companion object {
        private const val TAG = "WebJsBridge"

        /**
         * 把拍照得到的图片保存到缓存目录，返回文件路径
         */
        fun saveBitmap(context: Context, bitmap: Bitmap): String {
            val dir = File(context.cacheDir, "webview")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val file = File(dir, "IMG_" + System.currentTimeMillis() + ".jpg")
            FileOutputStream(file).use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
            return file.absolutePath
        }
    }

    private fun <T> response(callbackFunction: String, success: Boolean, data: T?, msg: String?) {
        val response = WebViewResponse<T>()
        response.success = success
        response.data = data
        response.msg = msg
        webView.sendResponse(callbackFunction, response)
    }

    /**
     * 获取当前位置
     */
    open fun nativeLocation(callbackFunction: String) {
        val location = LocationRepository.getInstance().getLastLocation()
        if (location == null) {
            response<String>(callbackFunction, false, "", "定位失败")
            return
        }
        val data = mapOf(
            "latitude" to location.latitude,
            "longitude" to location.longitude,
            "cityCode" to location.cityCode,
            "city" to location.city,
            "address" to location.address
        )
        response(callbackFunction, true, data, "success")
    }

    /**
     * 用系统浏览器打开链接
     */
    open fun openUrl(url: String, callbackFunction: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            response(callbackFunction, true, "", "success")
        } catch (e: Exception) {
            LogUtil.e(TAG, e)
            response(callbackFunction, false, "", e.message)
        }
    }

    /**
     * 网页需要的登录信息和环境配置
     */
    open fun nativeConfig(callbackFunction: String) {
        val user = UserCacheModel.getInstance().getUser()
        val data = mapOf(
            "token" to user.token,
            "uid" to user.uid,
            "phone" to user.phone,
            "cityCode" to user.cityCode,
            "baseUrl" to EnvConfigManager.baseUrl,
            "webUrl" to EnvConfigManager.webUrl
        )
        response(callbackFunction, true, data, "success")
    }

    /**
     * 微信分享链接
     */
    open fun nativeShareUrlByWechat(
        scene: Int,
        title: String,
        description: String,
        thumbBase64: String,
        url: String,
        callbackFunction: String
    ) {
        val callback = ShareCallback()
        WebJsBridgeNativeShareUrlByWechatResultCallback(this, callbackFunction).invoke(callback)
        // 未集成微信分享 SDK
        callback.onFail(-1, "未安装微信或不支持分享")
    }

    /**
     * 联系客服
     */
    open fun nativeContactCustomerService() {
        val phone = CommonCacheModel.instance.commonConfig.safePhone
        if (!phone.isNullOrEmpty()) {
            nativeDial(phone)
        }
    }

    /**
     * 拨打电话
     */
    open fun nativeDial(phoneNumber: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
        } catch (e: Exception) {
            LogUtil.e(TAG, e)
        }
    }

    /**
     * 关闭网页
     */
    open fun nativeCloseWebView() {
        nativeCloseWebView(false)
    }

    /**
     * 关闭网页，forceRefresh 时通知上一页刷新
     */
    open fun nativeCloseWebView(forceRefresh: Boolean) {
        activity.runOnUiThread {
            if (forceRefresh) {
                activity.setResult(Activity.RESULT_OK)
            }
            activity.finish()
        }
    }

    /**
     * 新开网页
     */
    open fun nativeOpenWebView(url: String, callbackFunction: String) {
        WebViewActivity.startUrl(activity, url)
        response(callbackFunction, true, "", "success")
    }

    /**
     * 应用信息
     */
    open fun nativeAppInfo(callbackFunction: String) {
        val data = mapOf(
            "packageName" to activity.packageName,
            "appVersion" to BuildInfoCacheModel.instance.appVersionByBugly,
            "brandName" to BuildInfoCacheModel.instance.brandNameByBugly,
            "platform" to "Android"
        )
        response(callbackFunction, true, data, "success")
    }

    /**
     * 拍照
     */
    open fun nativeTakePhoto(callbackFunction: String) {
        PermissionManager.instance.requestPermission(
            activity,
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            true,
            WebJsBridgeNativeTakePhotoClosure(this, callbackFunction)
        )
    }

    /**
     * 从相册选择图片
     */
    open fun nativePickImage(callbackFunction: String) {
        PermissionManager.instance.requestPermission(
            activity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            true,
            WebJsBridgeNativePickImageClosure(this, callbackFunction)
        )
    }

    /**
     * 证件 OCR 拍照，type 为证件类型
     */
    override fun ocrTakePhoto(params: String, callbackFunction: String) {
        val type = JSONObject(params).optInt("type")
        PermissionManager.instance.requestPermission(
            activity,
            Manifest.permission.CAMERA,
            true,
            WebJsBridgeOcrTakePhotoClosure(this, type, callbackFunction)
        )
    }

    /**
     * 打开原生页面：url 为页面路由，params 为页面参数
     */
    override fun navigationNative(params: String) {
        val obj = JSONObject(params)
        val postcard = ARouter.getInstance().build(obj.getString("url"))
        obj.optJSONObject("params")?.let { extras ->
            extras.keys().forEach { postcard.withString(it, extras.optString(it)) }
        }
        postcard.navigation(activity)
    }

    /**
     * 网页告知登录过期
     */
    open fun nativeTokenExpired(code: String, msg: String) {
        LogUtil.i(TAG, "nativeTokenExpired code=$code msg=$msg")
        EventBus.getDefault().post(TokenExpiredEvent(true, msg))
    }

    /**
     * 保存图片到相册
     */
    open fun nativeSaveToGallery(base64: String, callbackFunction: String) {
        try {
            val bytes = Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
            FileManager.saveToGallery(activity, bytes, WebJsBridgeNativeSaveToGalleryResultCallback(this, callbackFunction))
        } catch (e: Exception) {
            LogUtil.e(TAG, e)
            response(callbackFunction, false, "", "保存失败")
        }
    }

    /**
     * 调用扩展方法
     */
    open fun callHandler(name: String, params: String?, call: String?) {
        exeCallHandler(name, params, call, WebJsBridge::class.java)
    }

    /**
     * 调用扩展方法
     */
    open fun callHandler(name: String, params: String) {
        exeCallHandler(name, params, WebJsBridge::class.java)
    }
}
