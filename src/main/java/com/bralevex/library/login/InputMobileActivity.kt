package com.bralevex.library.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.alibaba.android.arouter.facade.annotation.Route
import com.dorrenor.widget.toast.ToastNotifier
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.login.protocol.ProtocolDialog
import com.bralevex.library.login.protocol.ProtocolUtil
import com.bralevex.library.util.base.RegexUtils
import com.bralevex.library.util.device.NetworkUtil
import com.bralevex.library.util.storage.SPUtil
import kotlinx.android.synthetic.main.activity_input_new_mobile.*

/**
 * 登录-输入手机号
 * 首次进入先展示权限说明页，之后弹出《用户服务协议》和《隐私政策》，同意后输入手机号获取验证码
 */
@Route(path = "/login/mobile")
class InputMobileActivity : BaseBarActivity() {

    /**
     * 打开《用户服务协议》（权限说明页也会调用）
     */
    var userPactAction: (() -> Unit)? = {
        CommonCacheModel.getInstance().commonConfig.userPactUrl?.let {
            JumpUtil.gotoWebview(it)
        } ?: ToastNotifier.show("网络开小差了，请稍后重试。")
    }

    /**
     * 打开《隐私政策》（权限说明页也会调用）
     */
    var privacyPactAction: (() -> Unit)? = {
        CommonCacheModel.getInstance().commonConfig.privacyPactUrl?.let {
            JumpUtil.gotoWebview(it)
        } ?: ToastNotifier.show("网络开小差了，请稍后重试。")
    }

    private var protocolShown = false

    override fun getLayoutId(): Int {
        return R.layout.activity_input_new_mobile
    }

    override fun isBarDarkMode(): Boolean {
        return false
    }

    override fun isGradientStatusBar(): Boolean {
        return false
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun onResume() {
        super.onResume()
        if (!SPUtil.getBoolean("ACTIVITY_SHOWED", false)) {
            // 首次进入：权限说明页
            startActivity(Intent(this, LoginPermissionActivity::class.java))
        } else if (!protocolShown) {
            protocolShown = true
            ProtocolUtil.getLoginBrandProtocol(this, getString(R.string.app_name), R.color.colorPrimary)?.let {
                ProtocolDialog.show(this, it, null)
            }
        }
    }

    override fun initView() {
        et_mobile?.requestFocus()
        et_mobile?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                btn_get_verify_code?.isEnabled = s != null && s.toString().replace(" ", "").length == 11
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        btn_get_verify_code?.isEnabled = false
    }

    override fun registerListener() {
        btn_get_verify_code?.setOnClickListener {
            getVerifyCode()
        }
    }

    private fun getVerifyCode() {
        val mobile = et_mobile?.text.toString().replace(" ", "")
        if (!RegexUtils.isMobileSimple(mobile)) {
            ToastNotifier.show("请输入正确的手机号码", 3)
            return
        }
        if (!NetworkUtil.isNetworkAvailable(applicationContext)) {
            ToastNotifier.show("连接失败，请检查网络连接", 3)
            return
        }
        ARouter.getInstance().build("/login/code").withString("mobile", mobile).navigation()
    }
}
