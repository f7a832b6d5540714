/*
 * Shows a fixed-width, non-cancelable dialog where the user enters an SMS verification code to
 * bind the given account through BindAliPayModel. The phone number comes from the
 * LocationRepository user. initView wires the close, resend and code-complete listeners. It then
 * sets the resend label from the model's sendable flag and posts the first code request. The
 * countdown callbacks then switch the resend label off on a request, show each tick, and turn it
 * back on when the countdown ends.
 */
package com.dorrenor.module.personmodule.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorrenor.module.personmodule.BindAliPayActivity
import com.dorrenor.module.personmodule.R
import com.dorrenor.widget.dialog.base.BaseDialog
import com.dorrenor.widget.viewgroup.VerificationCodeInputView
import com.dorrenor.module.personmodule.model.BindAliPayModel
import com.bralevex.library.LocationRepository

class GetVerifyCodeDialog( context: Context,private var aliAccount:String, private var mViewModel: BindAliPayModel):
    BaseDialog(context), BindAliPayActivity.CountdownCallback {

    private val phone = LocationRepository.getInstance().user.phone

    init {
        if (context is Activity) {
            // ownerActivity is set only for an Activity context; otherwise it stays unset.
            ownerActivity = context
        }
    }

    override fun getContentViewResId(): Int =R.layout.dialog_get_verify_code

    override fun initView() {
        // The masking needs at least 11 characters. For "13812345678" it shows "138 **** 5678". A
        // shorter number makes subSequence throw, and a null phone leaves the text unchanged.
        phone?.let {
            // Masked phone number: first three and last four digits
            findViewById<TextView>(R.id.tv_verify_code_has_been_sent)?.text ="验证码已发送" + it.subSequence(0, 3) + " **** " + it.subSequence(7, 11)
        }
        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_get_verify_code_again)?.setOnClickListener {
            requestVerifyCode()
        }
        findViewById<VerificationCodeInputView>(R.id.verificationCodeInput)?.listener = object : VerificationCodeInputView.OnCompleteListener{
            override fun onComplete(content: String) {
                bindAccountWithCode(content)
            }
        }

        // The label starts disabled when the model says sending isn't allowed yet, so reopening
        // the dialog mid-countdown doesn't allow an early resend.
        setResendEnabled(mViewModel.sendable)

        setupCodeInput()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        val display = window!!.windowManager.defaultDisplay
        val lp = window.attributes
        // The width is 72% of the display width, truncated: 1080 px gives 777 px.
        lp.width = (display.width * 0.72).toInt()
        window.attributes = lp
        // Back and outside taps don't dismiss the dialog. Within this class, only the close icon
        // does.
        setCancelable(false)
    }

    override fun onCountdownEnd() {
        setResendEnabled(true)
    }

    override fun onCountdownTick(millisUntilFinished: Long?) {
        findViewById<TextView>(R.id.tv_get_verify_code_again)?.text = "${millisUntilFinished}s后可重发"
    }

    override fun onCodeRequested() {
        setResendEnabled(false)
    }

    private fun setupCodeInput() {
        val codeView = findViewById<VerificationCodeInputView>(R.id.verificationCodeInput)
        // post runs the first request only after the input view's pending work on the message
        // queue. If the view is missing, no code is requested when the dialog opens.
        codeView?.post {
            requestVerifyCode()
        }
    }

    private fun requestVerifyCode() {
        phone?.let {
            mViewModel.sendVerifyCode(it)
        }
    }

    private fun bindAccountWithCode(code: String) {
        mViewModel.bindAliPay(aliAccount, code)
    }

    private fun setResendEnabled(enabled: Boolean) {
        // Only the enabled branch resets the text. The disabled branch keeps the current text
        // until onCountdownTick overwrites it.
        if (enabled) {
            findViewById<TextView>(R.id.tv_get_verify_code_again)?.isEnabled = true
            findViewById<TextView>(R.id.tv_get_verify_code_again)?.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            findViewById<TextView>(R.id.tv_get_verify_code_again)?.text = "重新发送"
        } else {
            findViewById<TextView>(R.id.tv_get_verify_code_again)?.isEnabled = false
            findViewById<TextView>(R.id.tv_get_verify_code_again)?.setTextColor(ContextCompat.getColor(context, R.color.text_gray))
        }

    }
}
