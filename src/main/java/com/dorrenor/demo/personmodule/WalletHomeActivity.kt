/*
 * Shows wallet balances and links to withdrawing, the bill list and Alipay account binding.
 * initData creates a WalletHomePresenter to load AccountData. showAccountData stores the result in
 * accountData, which the frozen-amount, withdraw and account click handlers read. Before data
 * arrives, withdraw and account clicks treat the account as unbound, and the frozen-amount help
 * does nothing. The activity registers with EventBus in initView and unregisters in onDestroy, and
 * each WalletRefreshEvent triggers a fresh account request on the main thread.
 */
package com.dorrenor.demo.personmodule

import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.event.WalletRefreshEvent
import com.torsavio.module.basecommon.response.wallet.AccountData
import com.dorrenor.demo.personmodule.presenter.WalletHomePresenter
import com.dorrenor.widget.dialog.loading.SkioAlertDialog
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.util.base.ColorUtil
import com.bralevex.library.util.base.ConvertHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/person/wallethome")
class WalletHomeActivity : BaseKoinActivity() {

    private var presenter: WalletHomePresenter? = null

    /**
     * Null until showAccountData runs; each refresh replaces it with the new result.
     */
    private var accountData: AccountData? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet_home
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun initView() {
        // Guarded because EventBus throws when the same subscriber registers twice, which matters
        // if initView runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * The event payload, even null, is ignored: any refresh event reloads the account through a
     * new presenter rather than the stored one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveRouteLine(receive: WalletRefreshEvent?) {
        WalletHomePresenter(getRepository()).requestAccountData(this)
    }

    override fun registerListener() {
        findViewById<ImageView>(R.id.iv_frozen_cash_desc)?.setOnClickListener {
            accountData?.let {
                // Builds HTML for the dialog. The label is tinted with colorPrimary converted to a
                // hex colour, and freeze is inserted twice as a day count, so freeze 7 reads as
                // the last 7 days.
                val text = "<font color='${ColorUtil.color2HexColor(
                        ContextCompat.getColor(this@WalletHomeActivity, R.color.colorPrimary))
                }'>冻结金额</font>指<br/>最近${it.freeze}天的所有的订单和活动及补贴收入之和，当日收入于${it.freeze}天后可提现。"
                SkioAlertDialog.Builder(this@WalletHomeActivity)
                        .setMessage(text)
                        .singleButton()
                        .setCancelable(true)
                        .setConfirmText("知道了")
                        .build().show()
                UmengUtil.stat(R.string.umeng_click_money_frozen)
            }

        }
        findViewById<Button>(R.id.btn_withdraw)?.setOnClickListener {
            // The true == form handles the nullable result of the safe call, so a missing
            // accountData counts as unbound.
            if (accountData != null && true == accountData?.isBindAccount) {
                WithdrawActivity.start(this@WalletHomeActivity, accountData)
            } else {
                SkioAlertDialog.Builder(this)
                        .setMessage("尚未绑定支付宝")
                        .setConfirmText("绑定")
                        .setCancelText("取消")
                        .setOnConfirmListener(object : SkioAlertDialog.OnButtonClickListener {
                            override fun onClick(s: String?, dialog: SkioAlertDialog?) {
                                // Type 1 opens the binding route without an account.
                                jumpToAlipayBinding(1)
                            }
                        }).build()
                        .show()
            }
            // Logged on every press, whether or not the withdrawal screen opens.
            UmengUtil.stat(R.string.umeng_click_money_take)
        }
        findViewById<ConstraintLayout>(R.id.ll_bill_detail)?.setOnClickListener {
            WalletListActivity.start(this)
            UmengUtil.stat(R.string.umeng_click_bill_detail)
        }
        findViewById<ConstraintLayout>(R.id.ll_alipay_account)?.setOnClickListener {
            if (accountData != null && true == accountData?.isBindAccount) {
                // Type 2 passes the bound login id; an unbound or missing account falls back to
                // type 1 without one.
                jumpToAlipayBinding(2, accountData?.alipayLoginId)
            } else {
                jumpToAlipayBinding(1)
            }
            UmengUtil.stat(R.string.umeng_click_money_account)
        }
    }

    override fun getNavigationListener(): (() -> Unit)? {
        return {
            closeActivity()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        presenter = WalletHomePresenter(getRepository())
        presenter?.requestAccountData(this)
    }

    override fun getBarTitle(): String {
        return getString(R.string.str_wallet)
    }

    /**
     * KEY_ALIPAY_ACCOUNT is added only when account is non-null, so type 1 jumps carry just the
     * type.
     */
    private fun jumpToAlipayBinding(type: Int, account: String? = null) {
        val bundle = Bundle()
        bundle.putInt("KEY_ALIPAY_TYPE", type)
        if (account != null) {
            bundle.putString("KEY_ALIPAY_ACCOUNT", account)
        }
        JumpUtil.gotoPath("/person/bindAlipay", bundle = bundle)
    }

    /**
     * Null data clears accountData but leaves the shown values unchanged, because the let block is
     * skipped.
     */
    fun showAccountData(data: AccountData?) {
        this.accountData = data
        this.accountData?.let {
            // amount, frozenAmount and canDraw each go through fen2yuanDec and formatMoneySplite.
            // An empty or null string shows a formatted "0" instead of being converted.
            if (TextUtils.isEmpty(it.amount)) {
                findViewById<TextView>(R.id.tv_amount).text =
                        ConvertHelper.formatMoneySplite("0")
            } else {
                val money = ConvertHelper.fen2yuanDec(it.amount).toString()
                findViewById<TextView>(R.id.tv_amount).text =
                        ConvertHelper.formatMoneySplite(money)
            }

            if (!TextUtils.isEmpty(it.frozenAmount)) {
                val frozenComp = ConvertHelper.fen2yuanDec(it.frozenAmount).toString()
                findViewById<TextView>(R.id.tv_frozen_cash).text =
                        ConvertHelper.formatMoneySplite(frozenComp)
            } else {
                findViewById<TextView>(R.id.tv_frozen_cash).text =
                        ConvertHelper.formatMoneySplite("0")
            }

            if (!TextUtils.isEmpty(it.canDraw)) {
                val canDraw = ConvertHelper.fen2yuanDec(it.canDraw).toString()
                findViewById<TextView>(R.id.tv_withdraw_cash).text =
                        ConvertHelper.formatMoneySplite(canDraw)
            } else {
                findViewById<TextView>(R.id.tv_withdraw_cash).text =
                        ConvertHelper.formatMoneySplite("0")
            }

            if (it.isBindAccount) {
                // Bound accounts show the login id through WithdrawActivity.maskPhone; unbound
                // ones show a fixed label.
                findViewById<TextView>(R.id.tv_alipay_account)?.text = WithdrawActivity.maskPhone(it.alipayLoginId)
            } else {
                findViewById<TextView>(R.id.tv_alipay_account).text = "未绑定"
            }
        }
    }

}
