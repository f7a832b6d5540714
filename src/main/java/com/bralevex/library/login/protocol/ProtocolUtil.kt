/*
 * Builds the consent text for three login prompt variants and reports whether it still needs to be
 * shown. Each builder reads a stored Boolean flag through SPUtil and returns null when the flag is
 * true. Otherwise it returns a Protocol whose key names that flag and whose protocol holds the
 * styled text from SpanUtils, with clickable, tinted document titles. The flag is only read here,
 * never written; the key travels in Protocol.key so whatever acts on the returned object can
 * record it.
 */
package com.bralevex.library.login.protocol

import android.app.Activity
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.dorrenor.widget.toast.ToastNotifier
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.util.span.SpanUtils
import com.bralevex.library.util.storage.SPUtil

object ProtocolUtil {

    /**
     * Each key gates exactly one variant. The same string is both the stored flag's name and the
     * value copied into Protocol.key, so renaming a key makes a previously recorded flag
     * unreachable.
     */
    private const val KEY_PROTOCOL_APP_DIALOG_SHOWED = "PROTOCOL_APP_DIALOG_SHOWED"
    private const val KEY_PROTOCOL_BRAND_DIALOG_SHOWED = "PROTOCOL_BRAND_DIALOG_SHOWED"
    private const val KEY_PROTOCOL_LX_DIALOG_SHOWED = "PROTOCOL_LX_DIALOG_SHOWED"

    /**
     * Links open the three URLs passed in, so their targets are fixed when the text is built. The
     * button color is a resource id, resolved to a color only when the spans are drawn.
     */
    fun getLoginAppProtocol(activity: Activity?,
                            appName: String,
                            @ColorRes btnColor : Int,
                            userProtocol: String,
                            legalProtocol: String,
                            privacyProtocol: String
    ): Protocol? {
        // The default is false, so when no value is stored under the key (for example on a fresh
        // install), the prompt is built rather than skipped.
        var showed: Boolean = SPUtil.getBoolean(KEY_PROTOCOL_APP_DIALOG_SHOWED, false)
        if (showed){
            return null
        }
        val protocol = Protocol()
        protocol.key = KEY_PROTOCOL_APP_DIALOG_SHOWED
        // This context is used only to resolve btnColor. With a null activity it falls back to the
        // application context, while SpanUtils still receives the possibly null activity.
        val applicationContext = activity?.applicationContext ?: BaseApplication.getAppContext()
        // Only the first paragraph calls setClickSpan after each title. The second paragraph
        // appends the same titles again with no click span, so those copies are plain text.
        protocol.protocol = SpanUtils(activity)
            .append("      ${"感谢您信任并使用$appName！我们依据最新法律法规、监管政策要求及业务实际情况，更新了"}").append("《软件使用协议》").setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Only this first link checks that activity is non-null before navigating; the
                    // other links call JumpUtil regardless.
                    activity?.apply {
                        JumpUtil.gotoWebview(userProtocol)
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    // This override sets only the color and does not call super. The default
                    // ClickableSpan styling, link color plus underline, is therefore not applied,
                    // and the titles draw without an underline.
                    ds.color = ContextCompat.getColor(applicationContext, btnColor)
                }
            })
            .append("、").append("《免责声明》").setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    JumpUtil.gotoWebview(legalProtocol)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(applicationContext, btnColor)
                }
            })
            .append("、").append("《隐私协议》").setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    JumpUtil.gotoWebview(privacyProtocol)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(applicationContext, btnColor)
                }
            })
            .append("，特此向您推送本提示。\n\n")
            .append("      请您务必仔细阅读并透彻理解相关条款内容，在确认充分理解并同意后使用${appName}相关产品或服务。点击同意即代表您已阅读并同意")
            .append("《软件使用协议》").append("、").append("《免责声明》").append("、").append("《隐私协议》")
            .append("，如果您不同意，将有可能影响使用${appName}的产品和服务。\n\n")
            .append("      我们将按法律法规要求，采取相应安全保护措施，尽力保护您的个人信息安全可控。")
            .create()
        return protocol
    }

    /**
     * Unlike the app variant, this takes no URLs. Both links look theirs up from CommonCacheModel
     * at click time, so a config that arrives after the text was built is still used.
     */
    fun getLoginBrandProtocol(activity: Activity?,
                            appName: String,
                            @ColorRes btnColor : Int
    ): Protocol? {
        var showed: Boolean = SPUtil.getBoolean(KEY_PROTOCOL_BRAND_DIALOG_SHOWED, false)
        if (showed){
            return null
        }
        val protocol = Protocol()
        protocol.key = KEY_PROTOCOL_BRAND_DIALOG_SHOWED
        val applicationContext = activity?.applicationContext ?: BaseApplication.getAppContext()
        protocol.protocol = SpanUtils(activity)
            .append("      ${"感谢您信任并使用$appName！我们依据最新法律法规、监管政策要求及业务实际情况，更新了"}").append("《用户服务协议》").setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    activity?.apply {
                        val commonConfigModel = CommonCacheModel.getInstance().commonConfig
                        val userPactUrl = commonConfigModel.userPactUrl
                        // A missing user agreement URL, such as config not yet fetched, shows a
                        // toast instead of navigating.
                        if (userPactUrl != null) {
                            JumpUtil.gotoWebview(userPactUrl)
                        } else {
                            ToastNotifier.show("网络开小差了，请稍后重试。")
                        }
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(applicationContext, btnColor)
                }
            })
            .append("、").append("《隐私政策》").setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // This is the same null check as the user agreement link, written as let with
                    // an elvis fallback. It reads the config on every click and does not check
                    // activity.
                    CommonCacheModel.getInstance().commonConfig.privacyPactUrl?.let {
                        JumpUtil.gotoWebview(it)
                    } ?: ToastNotifier.show("网络开小差了，请稍后重试。")
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(applicationContext, btnColor)
                }
            })
            .append("，特此向您推送本提示。\n\n\n")
            .append("      请您务必仔细阅读并透彻理解相关条款内容，在确认充分理解并同意后使用${appName}相关产品或服务。点击同意即代表您已阅读并同意")
            .append("《用户服务协议》").append("、").append("《隐私政策》")
            .append("，如果您不同意，将有可能影响使用${appName}的产品和服务。\n\n\n")
            .append("      我们将按法律法规要求，采取相应安全保护措施，尽力保护您的个人信息安全可控。")
            .create()
        return protocol
    }

    /**
     * This variant is the brand variant plus a third link that opens the caller-supplied pProtocol
     * URL. The third title is joined to the second by a different connector than the comma-style
     * separator used between the first two.
     */
    fun getLxAppProtocol(activity: Activity?,
                              appName: String,
                         @ColorRes btnColor : Int,
                              pProtocol: String,
    ): Protocol? {
        var showed: Boolean = SPUtil.getBoolean(KEY_PROTOCOL_LX_DIALOG_SHOWED, false)
        if (showed){
            return null
        }
        val protocol = Protocol()
        protocol.key = KEY_PROTOCOL_LX_DIALOG_SHOWED
        val applicationContext = activity?.applicationContext ?: BaseApplication.getAppContext()
        protocol.protocol = SpanUtils(activity)
            .append("      ${"感谢您信任并使用$appName！我们依据最新法律法规、监管政策要求及业务实际情况，更新了"}").append("《用户服务协议》").setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    activity?.apply {
                        val commonConfigModel = CommonCacheModel.getInstance().commonConfig
                        val userPactUrl = commonConfigModel.userPactUrl
                        if (userPactUrl != null) {
                            JumpUtil.gotoWebview(userPactUrl)
                        } else {
                            ToastNotifier.show("网络开小差了，请稍后重试。")
                        }
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(applicationContext, btnColor)
                }
            })
            .append("、").append("《隐私政策》").setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    CommonCacheModel.getInstance().commonConfig.privacyPactUrl?.let {
                        JumpUtil.gotoWebview(it)
                    } ?: ToastNotifier.show("网络开小差了，请稍后重试。")
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(applicationContext, btnColor)
                }
            })
            .append("和")
            .append("《个人信息共享说明》").setClickSpan(object : ClickableSpan() {
                // Like the app variant's direct links, this opens pProtocol as given, with no null
                // check on activity or URL.
                override fun onClick(widget: View) {
                    JumpUtil.gotoWebview(pProtocol)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(applicationContext, btnColor)
                }
        })
            .append("，特此向您推送本提示。\n\n\n")
            .append("      请您务必仔细阅读并透彻理解相关条款内容，在确认充分理解并同意后使用${appName}相关产品或服务。点击同意即代表您已阅读并同意")
            .append("《用户服务协议》").append("、").append("《隐私政策》").append("和").append("《个人信息共享说明》")
            .append("，如果您不同意，将有可能影响使用${appName}的产品和服务。\n\n\n")
            .append("      我们将按法律法规要求，采取相应安全保护措施，尽力保护您的个人信息安全可控。")
            .create()
        // A non-null result means the flag stored under protocol.key was false or absent at the
        // moment this was called.
        return protocol
    }

}
