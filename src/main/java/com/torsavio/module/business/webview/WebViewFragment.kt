package com.torsavio.module.business.webview

import android.os.Bundle
import androidx.annotation.ColorInt
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.business.R
import com.torsavio.module.business.webview.bridge.BridgeHandler
import com.bralevex.library.webview.bridge.VenusJsBridgeHandler
import com.bralevex.library.webview.fragment.BaseWebViewFragment
import com.bralevex.library.webview.view.VenusWebView
import org.koin.android.ext.android.inject

/**
 * 通用 WebView Fragment
 *
 * 配置 H5 与 Native 通信的 JavaScriptBridge，
 * 支持根据消息ID展示超文本内容的扩展 [HyperTextWebViewFragment]。
 */
open class WebViewFragment : BaseWebViewFragment() {
    val lxApi: LxApi by inject()

    override fun getJaBridge(webView: VenusWebView): VenusJsBridgeHandler {
        return BridgeHandler(activity!!, webView, arguments?.getString("interface_name") ?: "skioBridge")
    }

    override fun getWebViewInflaterResource(): Int {
        return R.layout.webview_fragment
    }

    override fun getSchemeManagerHost(): String {
        return "webview.example"
    }

    override fun getSchemeManagerScheme(): String {
        return "lingxi"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun isHyperTextFragment(): Boolean = false



    /** 静态工厂，负责创建 [WebViewFragment] */
    companion object Factory {
        /**
         * 创建 [WebViewFragment] 实例
         *
         * @param url WebView 要加载的 URL
         * @param title Toolbar 的标题
         * @param data 附带的数据
         * @param interfaceName 注入 JavaScript 接口名
         * @param toolbarColor Toolbar 的颜色
         * @param navigationBarColor NavigationBar 的颜色
         * @param titleColor Toolbar 标题文字的颜色
         * @param menuColor Toolbar 里面菜单的颜色
         */
        fun newInstance(
            url: String?,
            data: String?,
            title: String?,
            interfaceName: String?,
            @ColorInt toolbarColor: Int,
            @ColorInt navigationBarColor: Int,
            @ColorInt titleColor: Int,
            @ColorInt menuColor: Int,
        ): WebViewFragment {
            return WebViewFragment().apply {
                arguments = Bundle().apply {
                    putString("url", url)
                    putString("data", data)
                    putString("title", title)
                    putString("interface_name", interfaceName)
                    putInt("toolbarColor", toolbarColor)
                    putInt("navigationBarColor", navigationBarColor)
                    putInt("titleColor", titleColor)
                    putInt("menuColor", menuColor)
                }
            }
        }
    }


}
