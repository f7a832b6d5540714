/*
 * Bridges Flutter method calls from the FlutterBoost engine to native toast, webview and HTTP
 * features. One handler instance is attached to three named channels, so dispatch depends only on
 * the method name, and any of the three names works on any channel. Network requests are decoded
 * from the call arguments, sent through the flutter API as GET or POST, and answered as a JSON
 * string. Failures also come back through result.success as a JSON object with a negative code, so
 * Dart must inspect the payload instead of relying on error callbacks.
 */
package com.bralevex.library.baselibrary.flutter.channel

import android.app.Application
import com.google.gson.Gson
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.flutter.FlutterApiManager
import com.bralevex.library.baselibrary.flutter.FlutterChannelBean
import com.bralevex.library.baselibrary.http.LxHttpUtil
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.log.LogUtil
import com.bralevex.library.FlutterBoost
import com.bralevex.library.util.json.MoshiFactory
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.reactivex.Observable
import java.util.HashMap

class FlutterMethodChannel(private val application: Application): MethodChannel.MethodCallHandler {

    /**
     * 注册 channel
     */
    fun registerChannel(){
        MethodChannel(FlutterBoost.instance().engine.dartExecutor, CHANNEL_TOAST).setMethodCallHandler(this)
        MethodChannel(FlutterBoost.instance().engine.dartExecutor, CHANNEL_WEBVIEW).setMethodCallHandler(this)
        MethodChannel(FlutterBoost.instance().engine.dartExecutor, CHANNEL_NETWORK).setMethodCallHandler(this)
    }

    /**
     * Only doRequest and unknown methods reply through result; the toast and webview branches
     * return without sending a reply.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "showToast" -> {
                showToast(call)
            }
            "openWebview" -> {
                openWebview(call)
            }
            "doRequest" -> {
                doRequest(call, result)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * 显示 toast
     */
    private fun showToast(call: MethodCall) {
        val content = call.argument<String>("content")
        ToastUtil.show(content)
    }

    /**
     * 打开 webview
     */
    @Suppress("UNCHECKED_CAST")
    private fun openWebview(call: MethodCall) {
        // A missing url becomes an empty string, while params may stay null.
        val url = call.argument<String>("url") ?: ""
        val params = call.argument<HashMap<String, String>>("params")
        JumpUtil.gotoWebview(url, bundleMap = params)
    }

    /**
     * 发送网络请求
     */
    private fun doRequest(call: MethodCall, result: MethodChannel.Result) {
        var flutterChannelBean: FlutterChannelBean? = null
        try {
            // Moshi maps the raw argument value onto the bean; a parse exception is reported as
            // -5000 with its message.
            flutterChannelBean = MoshiFactory.build().adapter(FlutterChannelBean::class.java).fromJsonValue(call.arguments)
        } catch (e: Exception) {
            LogUtil.e(e)
            resultError(result, -5000, e.message)
            return
        }
        if (flutterChannelBean == null) {
            resultError(result, -5001, "flutterChannelBean == null")
            return
        }
        // Codes -5001 to -5004 each return before any request is made: no bean, empty url, no API
        // instance, or a type that is neither post nor get. This check backs the url!! calls
        // below.
        if (flutterChannelBean.url.isNullOrEmpty()) {
            resultError(result, -5002, "flutterChannelBean url isNullOrEmpty")
            return
        }
        val api = FlutterApiManager.createFlutterApi()
        if (api == null) {
            resultError(result, -5003, "flutterApi == null")
            return
        }
        var observable: Observable<Any>
        // Post is tested before get, so a bean flagged as both is sent as POST.
        if (flutterChannelBean.isPost) {
            observable = api.flutterPost(flutterChannelBean.url!!, flutterChannelBean.param ?: HashMap())
        } else if (flutterChannelBean.isGet) {
            observable = api.flutterGet(flutterChannelBean.url!!, flutterChannelBean.param ?: HashMap())
        } else {
            resultError(result, -5004, "requestType ${flutterChannelBean.requestType} is not support")
            return
        }
        // Null data gives -5005, an exception in the success handler gives -5006, and transport
        // and API errors map to -5007 and -5008.
        LxHttpUtil.exec1(observable, null, showLoading = flutterChannelBean.showLoading, onSuccess = { data ->
            try {
                if (data == null) {
                    resultError(result, -5005, "data == null")
                } else {
                    result.success(gson.toJson(data))
                }
            } catch (e: Exception) {
                resultError(result, -5006, e.toString())
            }
        }, onError = {
            resultError(result, -5007, it.msg)
        }, onApiError = {
            resultError(result, -5008, it.msg)
        })
    }

    private fun resultError(result: MethodChannel.Result, code: Int?, msg: String?) {
        // A null code becomes 0. Because msg is passed through Gson, quotes are escaped, and the
        // string template turns a null msg into "null". For example, -5002 produces {"code":
        // -5002, "msg":"flutterChannelBean url isNullOrEmpty"}.
        result.success("{\"code\": ${code ?: 0}, \"msg\":${gson.toJson("$msg")}}")
    }

    companion object {

        private const val CHANNEL_TOAST = "channel_flutter_toast"
        private const val CHANNEL_WEBVIEW = "channel_flutter_webview"
        private const val CHANNEL_NETWORK = "channel_flutter_network"

        /**
         * Serialises both success payloads and error messages.
         */
        val gson = Gson()
    }
}
