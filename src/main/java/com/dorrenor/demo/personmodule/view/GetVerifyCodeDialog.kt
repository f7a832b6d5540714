/*
 * Shows the dialog where the user types the verification code sent to their phone, then passes it
 * with the Alipay account to BindAliPayModel.bindAliPay. One code request goes out automatically
 * after layout, and the resend link can ask for more. The host drives the resend countdown through
 * the ViewCallback methods. The dialog is 72% of the display wide and not cancelable.
 */
package com.dorrenor.demo.personmodule.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dmap.api.UserInfoManager
import com.torsavio.module.basecommon.viewgroup.VerificationCodeInputView
import com.dorrenor.demo.personmodule.BindAliPayActivity
import com.dorrenor.demo.personmodule.R
import com.dorrenor.demo.personmodule.model.BindAliPayModel
import com.dorrenor.widget.dialog.base.BaseDialog

/**
 * 输入验证码填写的弹层
 */
class GetVerifyCodeDialog(
    context: Context,
    private var aliAccount: String,
    private var mViewModel: BindAliPayModel
) : BaseDialog(context), BindAliPayActivity.ViewCallback {

    /**
     * Sets ownerActivity only when the Context is an Activity; any other Context leaves it unset.
     */
    init {
        if (context is Activity) {
            ownerActivity = context
        }
    }

    /**
     * Read once when the dialog is built. If it is null, the sent-to label stays unchanged and
     * code requests do nothing.
     */
    private val phone = UserInfoManager.getInstance().getUserInfo().phone

    override fun getLayoutId2(): Int = R.layout.dialog_get_verify_code

    override fun initViews() {
        // Keeps characters 0–2 and 7–10, so the phone must have at least 11 characters;
        // 12345678901 shows as 123 **** 8901.
        phone?.let {
            findViewById<TextView>(R.id.tv_verify_code_has_been_sent)?.text =
                "验证码已发送${it.subSequence(0, 3)} **** ${it.subSequence(7, 11)}"
        }
        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_get_verify_code_again)?.setOnClickListener {
            requestVerifyCode()
        }
        findViewById<VerificationCodeInputView>(R.id.verificationCodeInput)
            ?.setListener(object : VerificationCodeInputView.OnInputCompleteListener {
                override fun onInputComplete(content: String) {
                    verifyCode(content)
                }
            })

        // The view model's canSendCode sets the starting state of the resend link, then the
        // automatic request is queued.
        setResendEnabled(mViewModel.canSendCode)
        scheduleAutoSend()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window!!
        val display = window.windowManager.defaultDisplay
        val lp = window.attributes
        lp.width = (display.width * 0.72).toInt()
        window.attributes = lp
        setCancelable(false)
    }

    private fun requestVerifyCode() {
        phone?.let { mViewModel.sendVerifyCode(it) }
    }

    private fun scheduleAutoSend() {
        // Posting delays the request until the view's queue runs it, after the dialog's views are
        // set up.
        findViewById<VerificationCodeInputView>(R.id.verificationCodeInput)?.post {
            requestVerifyCode()
        }
    }

    private fun verifyCode(s: String) {
        mViewModel.bindAliPay(aliAccount, s)
    }

    override fun onCountdownStart() {
        setResendEnabled(false)
    }

    override fun onCountdownFinish() {
        setResendEnabled(true)
    }

    override fun onCountdown(second: Long?) {
        findViewById<TextView>(R.id.tv_get_verify_code_again)?.text =
            "${second}s后可重发"
    }

    /**
     * The disabled branch leaves the text alone, so onCountdown's "Ns后可重发" label stays until the
     * enabled branch restores 重新发送.
     */
    private fun setResendEnabled(enabled: Boolean) {
        if (enabled) {
            findViewById<TextView>(R.id.tv_get_verify_code_again)?.isEnabled = true
            findViewById<TextView>(R.id.tv_get_verify_code_again)
                ?.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            findViewById<TextView>(R.id.tv_get_verify_code_again)?.text = "重新发送"
        } else {
            findViewById<TextView>(R.id.tv_get_verify_code_again)?.isEnabled = false
            findViewById<TextView>(R.id.tv_get_verify_code_again)
                ?.setTextColor(ContextCompat.getColor(context, R.color.text_gray))
        }
    }
}
