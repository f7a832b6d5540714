package com.torsavio.module.business.webview.bridge

/**
 * 网页通过 callHandler(name, params[, callbackFunction]) 调用的扩展方法，
 * 由 [com.bralevex.library.webview.bridge.BaseWebJsBridge.exeCallHandler] 按方法名反射调用：
 * 有参数时传入参数 json，需要回调时再传回调函数名
 */
interface WebJsHandler {

    /**
     * 证件 OCR 拍照，参数为 [com.torsavio.module.business.webview.dto.OcrRequestParams]
     */
    fun ocrTakePhoto(params: String, callbackFunction: String)

    /**
     * 打开原生页面，参数为 [com.torsavio.module.business.webview.dto.BridgeNavigationNativeParams]
     */
    fun navigationNative(params: String)
}
