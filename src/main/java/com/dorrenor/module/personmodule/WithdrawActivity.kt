/*
 * Runs the screen for withdrawing the account balance to a bound Alipay account. The AccountData
 * extra from the intent drives the masked name, the withdrawable amount and the balance check.
 * Amounts are typed in yuan and converted to fen before they are compared with canDraw and with
 * the rule limits, which are also in fen. Submitting first reloads the withdraw rules through the
 * presenter. confirmWithdraw then checks the rules and opens a confirmation dialog, whose listener
 * hands the typed text to presenter.withdraw.
 */
package com.dorrenor.module.personmodule

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.response.wallet.AccountData
import com.torsavio.module.basecommon.response.wallet.WithdrawResponse
import com.dorrenor.module.personmodule.presenter.WithdrawPresenter
import com.dorrenor.module.personmodule.view.WithdrawDialog
import com.dorrenor.module.personmodule.view.WithdrawErrorDialog
import com.dorrenor.widget.dialog.base.BaseDialog
import com.dorrenor.widget.toast.ToastNotifier
import com.bralevex.library.LocationRepository
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.util.app.AppHelper
import com.bralevex.library.util.base.ConvertHelper
import com.bralevex.library.util.base.RegexUtils
import com.bralevex.library.util.device.KeyboardUtils
import kotlinx.android.synthetic.main.activity_withdraw.*
import java.math.BigDecimal

class WithdrawActivity : BaseKoinActivity() {

    /**
     * Assigned only in dealIntent. It stays null when the extra is missing or is not an
     * AccountData, and then the amount display, "withdraw all" and the balance check are all
     * skipped.
     */
    var accountData: AccountData? = null
        private set

    /**
     * True while the field is empty, so the larger bold style is applied once on the
     * empty-to-typed transition instead of on every keystroke.
     */
    var hintShown: Boolean = true
    private var presenter: WithdrawPresenter? = null

    override fun dealIntent(intent: Intent) {
        // The safe cast yields null instead of throwing on a wrong extra type.
        accountData = intent.getParcelableExtra<Parcelable>(ACCOUNT_DATA) as? AccountData
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_withdraw
    }

    override fun getBarTitle(): String {
        return "提现"
    }

    override fun isBarDarkMode(): Boolean {
        return true
    }

    override fun getMenuText(): String {
        return "提现记录"
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getMenuListener(): (() -> Unit)? {
        return {
            WithdrawListActivity.start(this@WithdrawActivity)
        }
    }

    override fun getNavigationListener(): (() -> Unit)? {
        return {
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        presenter = WithdrawPresenter(lxApi)
        // Preloads the rules without the flag; the submit button repeats this call with true
        // before confirmation.
        presenter?.loadWithdrawRule(this)
    }

    override fun initView() {

        tv_name?.text = maskName(LocationRepository.getInstance().userInfo.name)

        accountData?.apply {
            // Passing true gives the grouped display form; inside apply accountData is non-null,
            // which formatCanDraw needs for its !!.
            val amount = formatCanDraw(true)
            tv_can_withdraw_amount?.text = "本次可提现$amount" + "元"
            tv_alipay_account?.text = formatMobile(accountData?.alipayLoginId)
        }

    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideSoftInput(this)
    }

    override fun registerListener() {
        et_withdraw_cash_amount?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An empty field returns to the hint styling and re-arms hintShown for the next
                // typed character.
                if (s == null || s.isEmpty()) {
                    hintShown = true
                    et_withdraw_cash_amount?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    et_withdraw_cash_amount?.setTypeface(et_withdraw_cash_amount?.typeface, Typeface.NORMAL)
                } else {
                    if (hintShown) {
                        hintShown = false
                        et_withdraw_cash_amount?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                        et_withdraw_cash_amount?.setTypeface(et_withdraw_cash_amount?.typeface, Typeface.BOLD)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                when {
                    // The button only tracks whether the field has text; whether that text is a
                    // valid amount is checked on click.
                    s == null || s.isEmpty() -> {
                        btn_submit?.isEnabled = false
                    }
                    else -> btn_submit?.isEnabled = true
                }
            }
        })

        tv_withdraw_all?.setOnClickListener {
            accountData?.apply {
                // Passing false gives the ungrouped value, so the text put in the field can still
                // be parsed as a number on submit.
                val amount = formatCanDraw(false)
                et_withdraw_cash_amount?.setText(ConvertHelper.formatMoney(amount))
                // Moves the caret to the end of the inserted amount.
                et_withdraw_cash_amount?.setSelection(et_withdraw_cash_amount?.text?.length ?: 0)
                UmengUtil.stat(R.string.umeng_click_cash_all)
            }
        }

        btn_submit?.setOnClickListener {
            UmengUtil.stat(R.string.umeng_click_cash_out)
            val amountStr = et_withdraw_cash_amount?.text.toString()
            if (TextUtils.isEmpty(amountStr)) {
                ToastNotifier.show("请输入提现金额", 3)
                return@setOnClickListener
            }
            if (!AppHelper.isNumber(amountStr)) {
                ToastNotifier.show("请输入正确的金额", 3)
                return@setOnClickListener
            }
            // Converts yuan text to fen, e.g. "12.5" becomes 1250; with canDraw "1000" the check
            // below fails and shows the insufficient-balance dialog.
            val inputAmount = ConvertHelper.yuan2fenDec(amountStr)
            accountData?.apply {
                val canDraw = BigDecimal(accountData?.canDraw)
                if(canDraw < inputAmount) {
                    showErrorDialog(message = "可提现余额不足")
                    return@setOnClickListener
                }
            }
            // The rule data fetched here is what checkAndShowConfirm reads through
            // presenter.withdrawRule.
            presenter?.loadWithdrawRule(this, true)
        }

        tv_withdraw_protocol?.setOnClickListener(WithdrawRulesClickListener)

        ll_withdraw?.setOnClickListener {
            KeyboardUtils.showSoftInput(et_withdraw_cash_amount)
        }
    }

    private fun formatCanDraw(needFormatSplite: Boolean): String {
        // canDraw is held in fen; fen2yuanDec turns it into yuan text. The !! means callers must
        // have a non-null accountData.
        var canDraw = ConvertHelper.fen2yuanDec(accountData!!.canDraw).toString()
        if (needFormatSplite) {
            canDraw = ConvertHelper.formatMoneySplite(canDraw)
        }

        return canDraw
    }


    /*
    * 提现按钮点击后的弹窗
    * */
    private fun checkAndShowConfirm() {
        val amountStr = et_withdraw_cash_amount?.text.toString()
        val amount = ConvertHelper.yuan2fenDec(amountStr)
        // With no rule loaded, count is null and not 0, so the count check passes and the limits
        // fall back to the defaults below.
        val withdrawRuleData = presenter?.withdrawRule
        // 剩余可用提现次数
        val count = withdrawRuleData?.withdrawCount
        // 可用提现次数为0的时候
        if (count == 0) {
            showErrorDialog(message = "提现次数超过限制")
            return
        }

        // 提现允许的最小值校验
        val minAmount = withdrawRuleData?.minWithdrawMoney ?: BigDecimal("100")
        // 提现允许的最大值校验 1000000 分是1万元
        val maxAmount = withdrawRuleData?.maxWithdrawMoney ?: BigDecimal("1000000")

        // Example: input "0.5" becomes 50 fen, which is under the default 100 fen, so the dialog
        // shows the minimum converted back to yuan.
        if (amount < minAmount) {
            val minWithdraw = ConvertHelper.fen2yuan(minAmount)
            showErrorDialog(message = "提现额度最低${minWithdraw}元")
            return
        }
        if(amount > maxAmount) {
            val maxWithdraw = ConvertHelper.fen2yuan(maxAmount)
            showErrorDialog(message = "提现额度最高${maxWithdraw}元")
            return
        }
        val formattedAmount = ConvertHelper.formatMoneySplite(amountStr)
        val builder = WithdrawDialog.Builder(this)
        builder.setAmount(formattedAmount)
        // A missing count is shown as 0 in the dialog.
        builder.setCount(count?:0)
        builder.setListener(object :WithdrawDialog.WithdrawListener {
                    // Sends the raw field text in yuan, not the grouped amount argument the dialog
                    // passes in.
                    override fun onWithdraw(amount: String?, dialog: BaseDialog?) {
                        // 提现接口
                        presenter?.withdraw(this@WithdrawActivity,et_withdraw_cash_amount?.text.toString())
                    }

                })
        builder.build().show()
    }

    /**
     * Public wrapper that exposes the private rule check and confirmation dialog.
     */
    fun confirmWithdraw() {
        checkAndShowConfirm()
    }

    /*
    * 绑定支付宝账号
    * */
    private fun gotoBindAlipay(alipayAccount: String?) {
        val bundle = Bundle()
        // Type 3 and the current account are passed to the bind screen under these keys.
        bundle.putInt("KEY_ALIPAY_TYPE", 3)
        bundle.putString("KEY_ALIPAY_ACCOUNT", alipayAccount)
        JumpUtil.gotoPath("/person/bindAlipay", bundle = bundle, activity = this)
    }

    /*
    * 提现成功后的跳转
    * */
    fun showWithdrawDetail(withdraw: WithdrawResponse?) {
        // Navigates only for a non-empty withdrawNo. The activity finishes on arrival, so going
        // back skips the withdraw form.
        withdraw?.withdrawNo?.let {
            if (!TextUtils.isEmpty(it)) {
                ARouter.getInstance()
                        .build("/person/withdrawdetail")
                        .withBoolean("show_button", true)
                        .withString("withdrawNo", it)
                        .navigation(this@WithdrawActivity, object : NavigationCallback {
                            override fun onFound(postcard: Postcard?) {}
                            override fun onLost(postcard: Postcard?) {}
                            override fun onArrival(postcard: Postcard?) {
                                this@WithdrawActivity.finish()
                            }

                            override fun onInterrupt(postcard: Postcard?) {}
                        })
            }
        }
    }

    /**
     * The action runs on dismissal: only errorCode 209 then opens Alipay binding, and null or any
     * other code just closes the dialog.
     */
    fun showErrorDialog(errorCode: Int? = null, message: String?) {
        val dialog = WithdrawErrorDialog(this)
        dialog.setWarningText(message)
        dialog.setOnDismissListener {
            errorCode?.apply {
                // 错误码 209 时跳转绑定支付宝
                if (209 == this) {
                    gotoBindAlipay(accountData?.alipayLoginId)
                }
            }
        }
        dialog.show()
    }

    companion object {

        const val ACCOUNT_DATA = "ACCOUNT_DATA"

        fun maskName(name: String?): String {
            if (name == null || name.isEmpty()) {
                return ""
            }
            // 用 * 替换名字的首字
            val firstNameChar = name.substring(0, 1)
            // Regex.escape makes characters such as "." match literally. The first character sits
            // at index 0, so it is the one replaced, e.g. "张三" becomes "*三".
            val regex = Regex(Regex.escape(firstNameChar))
            return regex.replaceFirst(name, "*")
        }

        fun start(fromWhere: Activity, accountData: AccountData?) {
            val intent = Intent(fromWhere, WithdrawActivity::class.java)
            intent.putExtra(ACCOUNT_DATA, accountData)
            fromWhere.startActivity(intent)
        }

        /**
         * Null gives "" and text that fails the mobile check is returned unchanged. A matching
         * number is split 3-4-4, e.g. "13800001234" becomes "138 0000 1234".
         */
        fun formatMobile(value: String?): String? {

            value?.let {
                if (!RegexUtils.isMobileSimple(value)) {
                    return value
                }

                return StringBuilder()
                        .append(value.substring(0, 3)).append(" ")
                        .append(value.substring(3, 7)).append(" ")
                        .append(value.substring(7, 11)).toString()
            }
            return ""
        }

    }
}
