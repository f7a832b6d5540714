/*
 * Screen that binds, shows or changes an Alipay account, depending on an int mode read from the
 * launching intent. The title, initView and registerListener all branch on bindType, so dealIntent
 * must set it first. Submitting checks the typed account and opens a verify-code dialog that
 * shares the view model. The view model's countdown LiveData are passed to that dialog through
 * callback, which is non-null only while a dialog is open. A successful bind posts an event, opens
 * the wallet home page and closes this screen.
 */
package com.dorrenor.module.personmodule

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
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.event.BindAlipaySuccessEvent
import com.dorrenor.module.personmodule.view.BindAlipayTipsDialog
import com.dorrenor.module.personmodule.view.GetVerifyCodeDialog
import com.dorrenor.widget.toast.toast
import com.dorrenor.widget.toast.toastError
import com.dorrenor.module.personmodule.model.BindAliPayModel
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.util.base.RegexUtils
import com.bralevex.library.util.device.KeyboardUtils
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/person/bindAlipay")
class BindAliPayActivity : BaseKoinActivity() {

    private val viewModel by viewModel<BindAliPayModel>()

    /**
     * Receives the view model's code-request and countdown events. GetVerifyCodeDialog is assigned
     * to this type, so the dialog is what reacts. The tick value is nullable because it comes
     * straight from a LiveData value.
     */
    interface CountdownCallback {
        fun onCodeRequested()
        fun onCountdownTick(seconds: Long?)
        fun onCountdownEnd()
    }

    /**
     * Kept so onDestroy can dismiss the dialog if it is still showing.
     */
    private var verifyCodeDialog: GetVerifyCodeDialog? = null
    /**
     * 1 binds, 2 shows a bound account read-only (tapping opens mode 3), and 3 modifies. Any other
     * value gets the default title and no initView branch.
     */
    private var bindType = 1 // 默认为绑定支付宝
    /**
     * Null when the extra is missing. Modes 2 and 3 display it, and gotoModifyAlipay forwards it
     * to mode 3.
     */
    private var alipayAccount: String? = null
    /**
     * Set between showVerifyCodeDialog and the dialog's dismissal. At other times, countdown
     * events are dropped by the safe calls.
     */
    private var callback: CountdownCallback? = null

    override fun dealIntent(intent: Intent) {
        bindType = intent.getIntExtra("KEY_ALIPAY_TYPE", 1)
        alipayAccount = intent.getStringExtra("KEY_ALIPAY_ACCOUNT")
    }

    override fun getBarTitle(): String {
        return when (bindType) {
            2 -> "已绑定支付宝"
            3 -> "修改支付宝"
            else -> "绑定支付宝"
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_alipay
    }

    override fun getNavigationIcon() = R.drawable.ic_white_back

    override fun getNavigationListener() = { finish() }

    override fun initView() {
        when (bindType) {
            1 -> {
                // 绑定支付宝
                // 1.显示输入支付宝账号界面
                // 2.隐藏输入新支付宝账号界面
                findViewById<ConstraintLayout>(R.id.ll_new_alipay_account)?.visibility = View.GONE
                // In mode 1 the account field stays editable and has no arrow, since the field
                // itself is the input.
                findViewById<ImageView>(R.id.iv_right_arrow)?.visibility = View.GONE

                // 展示弹窗
                showBindAlipayTips()
            }
            2 -> {
                // 已绑定支付宝
                // 1.显示输入支付宝账号界面（带有右箭头）
                // 2.隐藏输入新支付宝账号界面
                // 3.输入框点击之后跳转至修改支付宝账号页面
                findViewById<ConstraintLayout>(R.id.ll_new_alipay_account)?.visibility = View.GONE
                // The field is made non-focusable so a tap fires its click listener
                // (gotoModifyAlipay) instead of opening the keyboard.
                findViewById<LinearLayout>(R.id.ll_bind_alipay)?.visibility = View.GONE
                findViewById<ImageView>(R.id.iv_right_arrow)?.visibility = View.VISIBLE
                findViewById<EditText>(R.id.et_alipay_account)?.isCursorVisible = (false) // 隐藏光标
                findViewById<EditText>(R.id.et_alipay_account)?.isFocusable=(false) // 是否可以获取焦点
                findViewById<EditText>(R.id.et_alipay_account)?.isFocusableInTouchMode=(false) // 是否可以通过触摸获取焦点
                findViewById<EditText>(R.id.et_alipay_account)?.setTextColor(ContextCompat.getColor(this@BindAliPayActivity, R.color.gray2))
                findViewById<EditText>(R.id.et_alipay_account)?.setText(WithdrawActivity.formatMobile(alipayAccount))

            }
            3 -> {
                // 修改支付宝
                // 1.显示修改支付宝界面
                // 2.原支付宝账号输入框不可编辑
                // 3.获取焦点直接输入
                // 4.点击按钮后弹窗
                findViewById<ImageView>(R.id.iv_right_arrow)?.visibility = View.GONE
                // Same lock as mode 2, but the new-account row stays visible here and is the only
                // place to type.
                findViewById<EditText>(R.id.et_alipay_account)?.isCursorVisible = (false) // 隐藏光标
                findViewById<EditText>(R.id.et_alipay_account)?.isFocusable=(false) // 是否可以获取焦点
                findViewById<EditText>(R.id.et_alipay_account)?.isFocusableInTouchMode=(false) // 是否可以通过触摸获取焦点
                findViewById<EditText>(R.id.et_alipay_account)?.setTextColor(ContextCompat.getColor(this@BindAliPayActivity, R.color.gray2))
                findViewById<EditText>(R.id.et_alipay_account)?.setText(WithdrawActivity.formatMobile(alipayAccount))
                findViewById<Button>(R.id.btn_submit)?.text = "重新绑定"

                // 展示弹窗
                showBindAlipayTips()
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The view model holds this activity until onDestroy clears it.
        viewModel.activity = this@BindAliPayActivity

        // 验证码发送成功
        viewModel.sendCodeResult.observe(this@BindAliPayActivity, Observer {
            toast("验证码已经发送成功")
        })

        // 绑定成功
        viewModel.bindResult.observe(this@BindAliPayActivity, Observer {
            toast("绑定成功")
            // The event is posted before leaving, so subscribers learn of the new binding while
            // this screen finishes.
            EventBus.getDefault().post(BindAlipaySuccessEvent())
            JumpUtil.gotoPath("/person/wallethome")
            finish()
        })

        // The three countdown observers only forward to callback, and they do nothing while no
        // dialog is open.
        viewModel.countdownStart.observe(this@BindAliPayActivity, Observer {
            callback?.onCodeRequested()
        })

        viewModel.countdown.observe(this@BindAliPayActivity, Observer {
            callback?.onCountdownTick(it)
        })

        viewModel.countdownEnd.observe(this@BindAliPayActivity, Observer {
            callback?.onCountdownEnd()
        })

    }

    override fun registerListener() {
        when (bindType) {
            1 -> {
                // In mode 1, a tap anywhere on the row focuses the account field and raises the
                // keyboard.
                findViewById<ConstraintLayout>(R.id.ll_alipay_account)?.setOnClickListener {
                    // 点击后弹出键盘输入支付宝账号
                    showKeyboard(findViewById<EditText>(R.id.et_alipay_account))
                }
            }
            2 -> {
                findViewById<ConstraintLayout>(R.id.ll_alipay_account)?.setOnClickListener {
                    gotoModifyAlipay()
                }
                // The field needs its own listener, because a non-focusable EditText still takes
                // its own clicks instead of passing them to the row.
                findViewById<EditText>(R.id.et_alipay_account)?.setOnClickListener {
                    gotoModifyAlipay()
                }
            }
        }

        // Registered in every mode, but the row is GONE in modes 1 and 2, so it only acts in mode
        // 3.
        findViewById<ConstraintLayout>(R.id.ll_new_alipay_account)?.setOnClickListener {
            showKeyboard(findViewById<EditText>(R.id.et_new_alipay_account))
        }

        findViewById<Button>(R.id.btn_submit)?.setOnClickListener {
            // Mode 1 reads the original field and mode 3 reads the new one. Any other mode yields
            // null, which showVerifyCodeDialog rejects with the enter-account toast.
            val account = when (bindType) {
                1 -> {
                    // 绑定支付宝
                    findViewById<EditText>(R.id.et_alipay_account)?.text.toString()
                }
                3 -> {
                    // 修改支付宝
                    findViewById<EditText>(R.id.et_new_alipay_account)?.text.toString()
                }
                else -> {
                    null
                }
            }
            showVerifyCodeDialog(account)
        }
    }

    private fun showBindAlipayTips() {
        // 绑定或者修改支付宝的时候展示Tips
        BindAlipayTipsDialog(this@BindAliPayActivity).show()
    }

    private fun gotoModifyAlipay() {
        // 跳转修改支付宝界面
        val bundle = Bundle()
        // Opens this same route again in mode 3 with the current account. This screen is not
        // finished.
        bundle.putInt("KEY_ALIPAY_TYPE", 3)
        bundle.putString("KEY_ALIPAY_ACCOUNT", alipayAccount)
        JumpUtil.gotoPath("/person/bindAlipay", bundle = bundle)
    }

    private fun showVerifyCodeDialog(alipayAccount: String?) {
        // The blank check runs first, so an empty input gets the enter-account message rather than
        // the format error.
        if (alipayAccount.isNullOrBlank()) {
            toastError("请输入支付宝账号")
            return
        }
        // The account passes if it contains "@" or matches RegexUtils.isMobileSimple. For example,
        // "a@b" passes and "abc" fails. The parameter shadows the field of the same name.
        if(!alipayAccount.contains("@") && !RegexUtils.isMobileSimple(alipayAccount)) {
            toastError("支付宝格式不正确")
            return
        }
        KeyboardUtils.hideSoftInput(this@BindAliPayActivity)
        // Each valid submit builds a new dialog, which replaces the earlier reference. The dialog
        // gets the view model to request the code and bind.
        verifyCodeDialog = GetVerifyCodeDialog(this@BindAliPayActivity, alipayAccount, viewModel)
        // Clearing callback on dismiss stops later ticks from reaching a closed dialog.
        verifyCodeDialog?.setOnDismissListener {
            callback = null
        }
        callback = verifyCodeDialog
        verifyCodeDialog?.show()
    }

    override fun onDestroy() {
        // Dismissing here keeps the dialog's window from staying attached to a destroyed activity.
        if (verifyCodeDialog?.isShowing == true) {
            verifyCodeDialog?.dismiss()
            verifyCodeDialog = null
        }
        super.onDestroy()
        // Cleared after super so the view model no longer reaches this activity.
        viewModel.activity = null
        callback = null
    }

    private fun showKeyboard(editText: EditText?) {
        // Focus flags are turned on first, because requestFocus does nothing on a non-focusable
        // view. The soft keyboard is then shown with flags 0.
        editText?.isFocusable = true
        editText?.isFocusableInTouchMode = true
        editText?.requestFocus()
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
            editText, 0
        )
    }

    override fun isBarDarkMode() = true

    companion object

}
