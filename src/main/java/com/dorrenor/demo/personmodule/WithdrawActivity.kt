/*
 * Lets the user withdraw an account balance to an Alipay account. dealIntent pulls the AccountData
 * extra, initView shows the masked user name, the masked Alipay account and the withdrawable
 * amount, and initData builds the presenter and loads the withdraw rules. Submitting first checks
 * the input locally (empty, numeric, within canDraw) and then asks the presenter to reload the
 * rules. onSubmit then enforces the rule limits and opens a confirm dialog whose confirmation
 * calls presenter.withdraw. Errors appear in WithdrawErrorDialog, and gotoWithdrawDetail opens the
 * result page.
 */
package com.dorrenor.demo.personmodule

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.dmap.api.PageRouter
import com.dmap.api.UserManager
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.response.wallet.AccountData
import com.torsavio.module.basecommon.response.wallet.WithdrawResponse
import com.dorrenor.demo.personmodule.presenter.WithdrawPresenter2
import com.dorrenor.demo.personmodule.view.WithdrawDialog
import com.dorrenor.demo.personmodule.view.WithdrawErrorDialog
import com.dorrenor.widget.dialog.base.BaseDialog
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.util.app.AppHelper
import com.bralevex.library.util.base.ConvertHelper

import java.math.BigDecimal

/**
 * Amounts typed by the user are in yuan and are converted with ConvertHelper before being compared
 * with canDraw and the rule limits.
 */
class WithdrawActivity : BaseKoinActivity() {
    /**
     * Created in initData, so until then every presenter?. call here does nothing, including the
     * one on submit.
     */
    private var presenter: WithdrawPresenter2? = null
    /**
     * Stays null when the extra is missing or not an AccountData; initView and the withdraw-all
     * button then skip their work.
     */
    var accountData: AccountData? = null

    companion object {
        @JvmStatic
        fun start(activity: Activity, accountData: AccountData?) {
            val starter = Intent(activity, WithdrawActivity::class.java)
            starter.putExtra(ACCOUNT_DATA_KEY, accountData)
            activity.startActivity(starter)
        }

        private const val ACCOUNT_DATA_KEY = "ACCOUNT_DATA"

        /**
         * Replaces only the first character with a star, so "abc" becomes "*bc" and a single
         * character becomes "*"; null or empty gives "".
         */
        fun maskName(name: String?): String {
            if (name != null && name.isNotEmpty()) {
                return "*" + name.substring(1)
            } else {
                return ""
            }
        }

        /**
         * Input that passes the simple mobile check is grouped 3-4-4, so "13812345678" becomes
         * "138 1234 5678"; any other account string is returned unchanged, and null gives "".
         */
        fun maskPhone(countName: String?): String {
            if (countName != null) {
                // The substring(7, 11) call relies on the mobile check having already confirmed an
                // 11-character number.
                return if (RegexUtils.isMobileSimple(countName))
                    countName?.substring(0, 3) + " " +
                            countName?.substring(3, 7) + " " +
                            countName?.substring(7, 11) else countName
            } else {
                return ""
            }
        }
    }

    override fun getMenuText(): String? {
        return "提现记录"
    }

    override fun dealIntent(intent: Intent) {
        // The safe cast turns a missing or differently typed extra into null instead of throwing.
        accountData = intent.getParcelableExtra<Parcelable>(ACCOUNT_DATA_KEY) as? AccountData
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_withdraw
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): Function0<Unit>? {
        return {
            finish()
        }
    }

    override fun getMenuListener(): Function0<Unit>? {
        return {
            WithdrawListActivity.start(this@WithdrawActivity)
        }
    }

    override fun getBarTitle(): String? {
        return "提现"
    }

    override fun isBarDarkMode(): Boolean {
        return true
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_name)?.text = maskName(UserManager.getInstance().getUser().name)
        if (accountData != null) {
            var amountString: String = formatCanDraw(true)
            // This text uses the digit-grouped form, which is for display only and never parsed
            // back.
            findViewById<TextView>(R.id.tv_can_withdraw_amount)?.text = "本次可提现" + amountString + "元"
            findViewById<TextView>(R.id.tv_alipay_account)?.text = maskPhone(accountData?.alipayLoginId)
        }
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideSoftInput(this)
    }

    /**
     * Converts canDraw to yuan and can apply digit grouping; the !! means callers must check
     * accountData for null first, which both callers do.
     */
    private fun formatCanDraw(formatSplite: Boolean): String {
        var amountString: String = ConvertHelper.fen2yuanDec(accountData!!.canDraw).toString()
        if (formatSplite) {
            amountString = ConvertHelper.formatMoneySplite(amountString)
        }
        return amountString
    }

    override fun registerListener() {
        findViewById<EditText>(R.id.et_withdraw_cash_amount)?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // An empty field goes back to the small, normal style and re-arms largeText,
                    // so the next typed character switches to the large bold style exactly once.
                    if (s == null || s.length == 0) {
                        largeText = true
                        findViewById<EditText>(R.id.et_withdraw_cash_amount)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                        findViewById<EditText>(R.id.et_withdraw_cash_amount)?.setTypeface(findViewById<EditText>(R.id.et_withdraw_cash_amount)?.typeface, Typeface.NORMAL)
                    } else {
                        // Checking largeText keeps the size and typeface from being reapplied on
                        // every keystroke after the first.
                        if (largeText) {
                            largeText = false
                            findViewById<EditText>(R.id.et_withdraw_cash_amount)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                            findViewById<EditText>(R.id.et_withdraw_cash_amount)?.setTypeface(findViewById<EditText>(R.id.et_withdraw_cash_amount)?.typeface, Typeface.BOLD)
                        }

                    }
                }

                override fun afterTextChanged(s: Editable?) {
                    // Submit stays disabled while the field is empty, so the empty-amount toast
                    // mostly covers programmatic clears.
                    findViewById<Button>(R.id.btn_submit)?.isEnabled = !s.isNullOrEmpty()
                }
            }
        )
        findViewById<TextView>(R.id.tv_withdraw_all)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (accountData != null) {
                    // This uses the form without digit grouping, so the filled-in text can still
                    // pass the AppHelper.isNumber check on submit.
                    var maxAmountString: String? = formatCanDraw(false)
                    maxAmountString = ConvertHelper.formatMoney(maxAmountString)
                    findViewById<EditText>(R.id.et_withdraw_cash_amount)?.setText(maxAmountString)
                    // Moves the cursor to the end of the inserted amount; an unreadable length
                    // falls back to 0.
                    findViewById<EditText>(R.id.et_withdraw_cash_amount)?.setSelection(findViewById<EditText>(R.id.et_withdraw_cash_amount)?.text?.length ?: 0)
                    UmengUtil.stat(R.string.umeng_click_cash_all)
                }

            }
        })
        findViewById<Button>(R.id.btn_submit)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        UmengUtil.stat(R.string.umeng_click_cash_out)
                        val amountString: String = findViewById<EditText>(R.id.et_withdraw_cash_amount)?.text.toString()
                        if (TextUtils.isEmpty(amountString)) {
                            ToastUtil.show(this@WithdrawActivity, "请输入提现金额")
                            return
                        }
                        if (!AppHelper.isNumber(amountString)) {
                            ToastUtil.show(this@WithdrawActivity, "请输入正确的金额")
                            return
                        }
                        // Converted so it can be compared with canDraw, which formatCanDraw treats
                        // as the unconverted unit.
                        val amountDecimal: BigDecimal = ConvertHelper.yuan2fenDec(amountString)
                        // An amount above canDraw is rejected here without contacting the
                        // presenter; with no accountData this check is skipped.
                        if (accountData != null && BigDecimal(accountData!!.canDraw).compareTo(amountDecimal) < 0) {
                            showError(null, "可提现余额不足")
                            return
                        }
                        // reload the withdraw rules, then continue with the submit flow
                        presenter?.loadRule(this@WithdrawActivity, true)
                    }

                })
        findViewById<TextView>(R.id.tv_withdraw_protocol)?.setOnClickListener(WithdrawRuleClickListener)
        // Tapping anywhere in the withdraw container opens the keyboard on the amount field.
        findViewById<ConstraintLayout>(R.id.ll_withdraw)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.et_withdraw_cash_amount))
                    }

                })
    }


    /**
     * Runs after the rules are loaded and reads every limit from presenter.getRuleResponse(). A
     * withdrawCount of exactly 0 blocks the withdrawal, while a null count skips that check.
     * Missing min or max limits fall back to 100 and 1000000 in the converted unit, and the error
     * text converts them back to yuan. Only then does the confirm dialog appear.
     */
    private fun validateAndConfirm() {
        val etCashAmount: EditText? = findViewById<EditText>(R.id.et_withdraw_cash_amount)
        val amountString: String? = etCashAmount?.getText().toString()
        val amountDecimal: BigDecimal = ConvertHelper.yuan2fenDec(amountString)
        if (presenter?.getRuleResponse()?.withdrawCount != null && presenter?.getRuleResponse()?.withdrawCount == 0) {
            showError(null, "提现次数超过限制")
            return
        }
        val minAmount: BigDecimal = if (presenter?.getRuleResponse()?.minWithdrawMoney != null)
            presenter?.getRuleResponse()?.minWithdrawMoney!! else BigDecimal("100")
        val maxAmount: BigDecimal = if (presenter?.getRuleResponse()?.maxWithdrawMoney != null)
            presenter?.getRuleResponse()?.maxWithdrawMoney!! else BigDecimal("1000000")
        if (amountDecimal.compareTo(minAmount) < 0) {
            showError(null, "提现额度最低" +
                    ConvertHelper.fen2yuan(minAmount) + "元")
            return
        }
        if (amountDecimal.compareTo(maxAmount) > 0) {
            showError(null, "提现额度最高" +
                    ConvertHelper.fen2yuan(maxAmount) + "元")
            return
        }
        val formatedAmountString: String? = ConvertHelper.formatMoneySplite((amountString!!))
        // The dialog shows the digit-grouped amount and the remaining count (0 when unknown). On
        // confirm it re-reads the raw field text for presenter.withdraw, so the grouped string is
        // never sent.
        WithdrawDialog.Builder(this)
            .withAmount((formatedAmountString))
            .withRemainingTimes(presenter?.getRuleResponse()?.withdrawCount ?: 0)
            .withListener(object : WithdrawDialog.ConfirmListener {
                override fun onConfirm(amount: String?, dialog: BaseDialog?) {
                    presenter?.withdraw(this@WithdrawActivity, findViewById<EditText>(R.id.et_withdraw_cash_amount)?.text.toString())
                }
            })
            .build()
            .show()
    }

    /**
     * Public entry into the rule checks and confirm dialog, which are otherwise private.
     */
    fun onSubmit() {
        validateAndConfirm()
    }

    override fun initData(savedInstanceState: Bundle?) {
        presenter = WithdrawPresenter2(getRepository())
        // The first load passes no flag, unlike the submit handler, which calls loadRule with
        // true.
        presenter?.loadRule(this)

    }

    /**
     * True while the amount field is empty and in its small style; the TextWatcher flips it on
     * each empty/non-empty transition.
     */
    var largeText = true

    /**
     * Does nothing unless the response carries a non-empty withdrawNo. This activity finishes only
     * in onArrival, so if the route is lost or interrupted it stays open.
     */
    fun gotoWithdrawDetail(withdrawResponse: WithdrawResponse?) {
        if (withdrawResponse != null && !TextUtils.isEmpty(withdrawResponse.withdrawNo)) {
            var postcard = PageRouter.getInstance().build("/person/withdrawdetail")
                .withBoolean("show_button", true)
                .withString("withdrawNo", withdrawResponse.withdrawNo)
            postcard?.navigation(this, object : NavigationCallback {
                override fun onArrival(postcard: Postcard?) {
                    finish()

                }

                override fun onFound(postcard: Postcard?) {
                }

                override fun onInterrupt(postcard: Postcard?) {

                }

                override fun onLost(postcard: Postcard?) {

                }
            })
        }
    }

    /**
     * Opens the bind page with type 3 and the current Alipay login id, passed as a Bundle of
     * extras.
     */
    private fun openBindAlipay(alipayAccount: String?) {
        val jumpExtrasBundle = Bundle()
        jumpExtrasBundle.putInt("KEY_ALIPAY_TYPE", 3)
        jumpExtrasBundle.putString("KEY_ALIPAY_ACCOUNT", alipayAccount)
        JumpUtil.gotoPath(
            "/person/bindAlipay", null,
            null, this, jumpExtrasBundle, null
        )
    }

    /**
     * code defaults to null, and every call inside this class passes null. So only a caller that
     * passes 209 gets the jump to the Alipay binding page, which happens when the dialog is
     * dismissed.
     */
    fun showError(code: Int? = null, message: String?) {
        WithdrawErrorDialog(this).apply {
            this.setMessage(message)
            this.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    // error code 209 sends the user to the Alipay binding page
                    if (code != null && 209 == code) {
                        openBindAlipay(accountData?.alipayLoginId)
                        return
                    }
                }
            })
        }.show()
    }
}
