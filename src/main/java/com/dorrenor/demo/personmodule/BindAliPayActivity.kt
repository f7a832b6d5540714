/*
 * Screen for binding, viewing or changing an Alipay account, where the mode read from the launch
 * intent decides which rows show, which click handlers are wired and which field the submit button
 * reads. Submitting checks the account and then opens a verification-code dialog that gets the
 * view model directly. While that dialog is the current listener, the activity passes the view
 * model's countdown start, tick and finish events to it through ViewCallback. A successful bind
 * posts an EventBus event, opens the wallet page and closes this screen. getBarTitle, initView and
 * registerListener all branch on mode, which is set only in dealIntent.
 */
package com.dorrenor.demo.personmodule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.event.BindAlipaySuccessEvent
import com.dorrenor.demo.personmodule.model.BindAliPayModel
import com.dorrenor.demo.personmodule.view.BindAlipayTipsDialog
import com.dorrenor.demo.personmodule.view.GetVerifyCodeDialog
import com.dorrenor.widget.toast.toastSuccess
import com.dorrenor.widget.toast.toastWarning
import com.bralevex.library.baselibrary.utils.JumpUtil
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 绑定支付宝页面
 */
@Route(path = "/person/bindAlipay")
class BindAliPayActivity : BaseKoinActivity() {

    companion object {
        const val ALIPAY_TYPE_KEY = "KEY_ALIPAY_TYPE"
        const val ALIPAY_ACCOUNT_KEY = "KEY_ALIPAY_ACCOUNT"
        /**
         * Mode values. A BOUND_TYPE screen opens another instance of this same route in
         * MODIFY_TYPE through jumpToModify.
         */
        const val BIND_TYPE = 1
        const val BOUND_TYPE = 2
        const val MODIFY_TYPE = 3
    }

    /**
     * 视图模型
     */
    private val viewModel by viewModel<BindAliPayModel>()

    /**
     * 绑定支付宝类型: 1-绑定、2-已绑定、3-修改
     */
    private var mode: Int = BIND_TYPE

    /**
     * 支付宝账号
     */
    private var alipayAccount: String? = null

    /**
     * 验证码对话框
     */
    private var verifyCodeDialog: GetVerifyCodeDialog? = null

    /**
     * 监听接口
     */
    private var listener: ViewCallback? = null

    override fun getLayoutId(): Int = R.layout.activity_bind_alipay

    override fun isBarDarkMode(): Boolean = true

    override fun dealIntent(intent: Intent) {
        // A missing extra defaults to 1 (BIND_TYPE). An unknown value gets the bind title but
        // matches no branch in initView, so the rows keep their layout defaults.
        mode = intent.getIntExtra(ALIPAY_TYPE_KEY, 1)
        alipayAccount = intent.getStringExtra(ALIPAY_ACCOUNT_KEY)
    }

    override fun getBarTitle(): String {
        return when (mode) {
            BIND_TYPE -> {
                "绑定支付宝"
            }
            BOUND_TYPE -> {
                "已绑定支付宝"
            }
            MODIFY_TYPE -> {
                "修改支付宝"
            }
            else -> {
                "绑定支付宝"
            }
        }
    }

    override fun getNavigationIcon(): Int =R.drawable.ic_white_back

    override fun getNavigationListener(): (() -> Unit)? = {
        finish()
    }

    override fun initData(savedInstanceState: Bundle?) {

        // Paired with setActivity(null) in onDestroy.
        viewModel.setActivity(this)

        viewModel.getVerifyCodeResult().observe(this, Observer {
            toastSuccess("验证码已经发送成功")
        })

        // Bind succeeded: toast, tell other screens by EventBus, go to the wallet page and close
        // this one.
        viewModel.getBindResult().observe(this, Observer {
            toastSuccess("绑定成功")
            EventBus.getDefault().post(BindAlipaySuccessEvent())
            JumpUtil.gotoPath("/person/wallethome")
            finish()
        })

        // These three observers forward only while a verify-code dialog is the listener. Otherwise
        // listener is null and the events are dropped.
        viewModel.getCountdownStarted().observe(this, Observer {
            listener?.onStart()
        })

        viewModel.getCountdown().observe(this, Observer {
            listener?.onCountdown(it)
        })

        viewModel.getCountdownFinished().observe(this, Observer {
            listener?.onFinish()
        })
    }

    /**
     * BIND leaves only the editable account field. BOUND shows the masked account read-only with
     * an arrow and hides the bind section. MODIFY shows the masked old account read-only, keeps
     * the new-account row and relabels the submit button. The tips dialog shows in BIND and MODIFY
     * only.
     */
    override fun initView() {
        when (mode) {
            BIND_TYPE -> {
                findViewById<ConstraintLayout>(R.id.ll_new_alipay_account)?.visibility = View.GONE
                findViewById<ImageView>(R.id.iv_right_arrow)?.visibility = View.GONE

                showTipsDialog()
            }
            BOUND_TYPE -> {
                findViewById<ImageView>(R.id.iv_right_arrow)?.visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.ll_new_alipay_account)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_bind_alipay)?.visibility = View.GONE
                // With focus turned off the field only displays the text. In BOUND mode, taps on
                // it reach jumpToModify through the click listener set in registerListener.
                findViewById<EditText>(R.id.et_alipay_account)?.run {
                    this.isCursorVisible = false
                    this.isFocusable = false
                    this.isFocusableInTouchMode = false
                    setTextColor(ContextCompat.getColor(this@BindAliPayActivity, R.color.gray2))
                    setText(WithdrawActivity.formatAccount(alipayAccount))
                }
            }
            MODIFY_TYPE -> {
                findViewById<EditText>(R.id.et_alipay_account)?.run {
                    this.isCursorVisible = false
                    this.isFocusable = false
                    this.isFocusableInTouchMode = false
                    setTextColor(ContextCompat.getColor(this@BindAliPayActivity, R.color.gray2))
                    setText(WithdrawActivity.formatAccount(alipayAccount))
                }
                findViewById<ImageView>(R.id.iv_right_arrow)?.visibility = View.GONE
                findViewById<Button>(R.id.btn_submit)?.run {
                    text = "重新绑定"
                }

                showTipsDialog()
            }
        }
    }

    override fun registerListener() {
        // MODIFY_TYPE has no branch here, so its read-only old-account row reacts to no tap.
        when (mode) {
            BIND_TYPE -> {
                findViewById<ConstraintLayout>(R.id.ll_alipay_account)?.setOnClickListener {
                    requestInputFocus(findViewById<EditText>(R.id.et_alipay_account))
                }
            }
            BOUND_TYPE -> {
                findViewById<ConstraintLayout>(R.id.ll_alipay_account)?.setOnClickListener {
                    jumpToModify()
                }

                findViewById<EditText>(R.id.et_alipay_account)?.setOnClickListener {
                    jumpToModify()
                }
            }
        }

        findViewById<ConstraintLayout>(R.id.ll_new_alipay_account)?.setOnClickListener {
            requestInputFocus(findViewById<EditText>(R.id.et_new_alipay_account))
        }

        findViewById<Button>(R.id.btn_submit)?.setOnClickListener {
            // Any mode other than BIND or MODIFY yields null, which verifyAndSendCode rejects with
            // the "please enter" warning.
            val account = when(mode) {
                BIND_TYPE -> {
                    findViewById<EditText>(R.id.et_alipay_account)?.text.toString()
                }
                MODIFY_TYPE -> {
                    findViewById<EditText>(R.id.et_new_alipay_account)?.text.toString()
                }
                else -> {
                    null
                }
            }
            verifyAndSendCode(account)
        }
    }

    override fun onDestroy() {
        // The dialog is dismissed and its reference cleared only if it is still showing.
        verifyCodeDialog?.let {
            if (it.isShowing) {
                verifyCodeDialog?.dismiss()
                verifyCodeDialog = null
            }
        }

        super.onDestroy()
        viewModel.setActivity(null)
        listener = null
    }

    /**
     * 获取焦点
     */
    private fun requestInputFocus(editText: EditText?) {
        // Focus is turned back on first because initView may have disabled it. The soft keyboard
        // is then requested for the same field.
        editText?.let {
            it.isFocusable = true
            // 获取光标聚焦
            it.isFocusableInTouchMode = true
            it.requestFocus()
        }
        ((this.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager).showSoftInput(
                editText, 0)
    }

    /**
     * 跳转到修改页面
     */
    private fun jumpToModify() {
        val bundle = Bundle()
        bundle.putInt(ALIPAY_TYPE_KEY, MODIFY_TYPE)
        bundle.putString(ALIPAY_ACCOUNT_KEY, alipayAccount)

        JumpUtil.gotoPath("/person/bindAlipay", bundle = bundle)
    }

    /**
     * 显示提示弹框
     */
    private fun showTipsDialog() {
        BindAlipayTipsDialog(this)
            .show()
    }

    /**
     * 验证并发送验证码
     *
     * @param accountName 支付宝账号
     */
    private fun verifyAndSendCode(accountName: String?) {
        // Rules: a blank or null account is rejected. An account containing "@" passes with no
        // further check. Any other account must pass isMobileSimple, so "a@b" passes and "abc" is
        // rejected.
        if (accountName.isNullOrBlank()) {
            toastWarning("请输入支付宝账号")
            return
        }

        if (!accountName.contains("@")) {
            if (!RegexUtils.isMobileSimple(accountName)) {
                toastWarning("支付宝格式不正确")
                return
            }
        }

        KeyboardUtils.hideSoftInput(this)

        // A new dialog is built on each valid submit and replaces the stored reference.
        verifyCodeDialog = GetVerifyCodeDialog(this, accountName, viewModel)

        // Dismissing the dialog clears listener, so countdown events that arrive later go nowhere.
        verifyCodeDialog?.setOnDismissListener {
            listener = null
        }

        // GetVerifyCodeDialog is used as a ViewCallback here, so it receives the onStart,
        // onCountdown and onFinish calls from the observers in initData.
        listener = verifyCodeDialog

        verifyCodeDialog?.show()
    }

    /**
     * 视图控制接口
     */
    interface ViewCallback {

        /**
         * 开始计时回调方法
         */
        fun onStart()

        /**
         * 倒计时回调方法
         */
        fun onCountdown(seconds: Long?)

        /**
         * 结束计时回调方法
         */
        fun onFinish()

    }
}
