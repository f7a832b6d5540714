/*
 * Shows the signed-in user's wallet: balances, the bound Alipay account and entry points to
 * withdrawal, bill details, bill analysis and Alipay binding. On start, initData builds a
 * WalletHomePresenter, and its loadAccount is handed this activity, which is then expected to call
 * back into renderAccount. renderAccount stores the AccountData that every click handler reads, so
 * before the first load finishes a tap behaves as if no account is bound, and the frozen-amount
 * info does nothing. Any RouteLineEvent posted on EventBus while the activity is registered starts
 * a fresh account load.
 */
package com.dorrenor.module.personmodule

import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.event.RouteLineEvent
import com.torsavio.module.basecommon.response.wallet.AccountData
import com.dorrenor.module.personmodule.presenter.WalletHomePresenter
import com.dorrenor.widget.dialog.loading.SkioAlertDialog
import com.bralevex.library.baselibrary.cache.CommonCacheModel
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
     * Latest account passed to renderAccount; null until the first load returns, or when a load
     * returns null.
     */
    private var accountData: AccountData? = null

    /**
     * Bundle keys passed to the /person/bindAlipay route; that screen has to read the same names.
     */
    companion object {
        private const val KEY_ALIPAY_TYPE = "KEY_ALIPAY_TYPE"
        private const val KEY_ALIPAY_ACCOUNT = "KEY_ALIPAY_ACCOUNT"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet_home
    }

    override fun getBarTitle(): String {
        return getString(R.string.str_wallet)
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): () -> Unit {
        // The toolbar back icon closes the activity.
        return { -> closeActivity() }
    }

    override fun registerListener() {
        findViewById<ImageView>(R.id.iv_frozen_cash_desc)?.apply {
            setOnClickListener {
                accountData?.apply {
                    // HTML message that colours its opening phrase with the primary colour and
                    // inserts the freeze day count twice.
                    var desc = "<font color='${ColorUtil.color2HexColor(ContextCompat.getColor(this@WalletHomeActivity, R.color.colorPrimary))}'>冻结金额</font>指<br/>最近${freeze}天的所有的订单和活动及补贴收入之和，当日收入于${freeze}天后可提现。"
                    val builder = SkioAlertDialog.Builder(this@WalletHomeActivity)
                    builder.message(desc)
                    builder.singleButton()
                    builder.cancelable(true)
                    builder.positiveText("知道了")
                    builder.create().show()
                    UmengUtil.stat(R.string.umeng_click_money_frozen)
                }
            }
        }
        findViewById<Button>(R.id.btn_withdraw)?.apply {
            setOnClickListener {
                // A null accountData fails this check as well, so withdrawal opens only for a
                // loaded, bound account. Otherwise a dialog offers binding in mode 1.
                if (accountData?.isBindAccount() != true) {
                    val builder = SkioAlertDialog.Builder(this@WalletHomeActivity)
                    builder.message("尚未绑定支付宝")
                    builder.positiveText("绑定")
                    builder.negativeText("取消")
                    builder.positiveListener(object : SkioAlertDialog.OnPositiveListener {
                        override fun onClick(text: String?, dialog: SkioAlertDialog?) {
                            gotoBindAlipay(1)
                        }
                    })
                    builder.create().show()
                } else {
                    WithdrawActivity.start(this@WalletHomeActivity, accountData)
                }
                // The withdraw click is counted whichever branch ran.
                UmengUtil.stat(R.string.umeng_click_money_take)
            }
        }
        findViewById<ConstraintLayout>(R.id.ll_bill_detail)?.apply {
            setOnClickListener {
                WalletListActivity.start2(this@WalletHomeActivity)
                UmengUtil.stat(R.string.umeng_click_bill_detail)
            }
        }
        findViewById<ConstraintLayout>(R.id.ll_alipay_account)?.apply {
            setOnClickListener {
                // A bound account opens binding in mode 2 with the current login id. An unbound or
                // missing account uses mode 1 with no account extra.
                if (accountData?.isBindAccount() == true) {
                    gotoBindAlipay(2, accountData?.alipayLoginId)
                } else {
                    gotoBindAlipay(1)
                }
                UmengUtil.stat(R.string.umeng_click_money_account)
            }
        }
        findViewById<ConstraintLayout>(R.id.ll_bill_analysis)?.apply {
            setOnClickListener {
                // Opens a web page only when the cached common config has an accountsAnalysis
                // value. A null value makes the tap do nothing, and this handler logs no
                // statistic.
                CommonCacheModel.getInstance().getCommonConfig().accountsAnalysis
                    ?.let { accountAnalysis2Open ->
                        JumpUtil.gotoWebview(accountAnalysis2Open)
                    }

            }
        }
    }

    private fun gotoBindAlipay(type: Int, oldAccount: String? = null) {
        val bundle = Bundle()
        bundle.putInt(KEY_ALIPAY_TYPE, type)
        // The account extra is left out entirely rather than stored as null.
        if (oldAccount != null)
            bundle.putString(KEY_ALIPAY_ACCOUNT, oldAccount)
        JumpUtil.gotoPath("/person/bindAlipay", bundle = bundle)
    }

    override fun initData(savedInstanceState: Bundle?) {
        presenter = WalletHomePresenter(lxApi)
        // The presenter is given this activity and is expected to report back through
        // renderAccount.
        presenter!!.loadAccount(this)
    }

    override fun initView() {
        // The guard stops a second register call if initView runs again, since EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here keeps the bus from holding on to, and delivering events to, a
        // destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 0)
    fun onReceiveRouteLine(receivedLineNode: RouteLineEvent) {
        // Every route event reloads the account through a new presenter rather than the stored
        // one. The event's contents are not read.
        WalletHomePresenter(lxApi).loadAccount(this)
    }

    fun renderAccount(account: AccountData?) {
        // Stored before the null check, so a null account clears accountData but leaves the
        // previously shown texts in place.
        accountData = account
        account?.apply {
            // Each amount string is converted with fen2yuanDec and then formatted. An empty or
            // null string is shown as formatted "0" rather than being converted.
            if (TextUtils.isEmpty(amount)) {
                findViewById<TextView>(R.id.tv_amount).text =
                    ConvertHelper.formatMoneySplite("0")
            } else {
                val decimal = ConvertHelper.fen2yuanDec(amount)
                findViewById<TextView>(R.id.tv_amount).text =
                    ConvertHelper.formatMoneySplite(decimal.toString())
            }
            if (!TextUtils.isEmpty(frozenAmount)) {
                val decimal = ConvertHelper.fen2yuanDec(frozenAmount)
                findViewById<TextView>(R.id.tv_frozen_cash).text =
                    ConvertHelper.formatMoneySplite(decimal.toString())
            } else {
                findViewById<TextView>(R.id.tv_frozen_cash).text =
                    ConvertHelper.formatMoneySplite("0")
            }
            if (!TextUtils.isEmpty(canDraw)) {
                val decimal = ConvertHelper.fen2yuanDec(canDraw)
                findViewById<TextView>(R.id.tv_withdraw_cash).text =
                    ConvertHelper.formatMoneySplite(decimal.toString())
            } else {
                findViewById<TextView>(R.id.tv_withdraw_cash).text =
                    ConvertHelper.formatMoneySplite("0")
            }
            // A bound account shows its login id masked by WithdrawActivity.maskName. An unbound
            // one shows a fixed text instead.
            if (isBindAccount()) {
                findViewById<TextView?>(R.id.tv_alipay_account)?.apply {
                    text = WithdrawActivity.maskName(alipayLoginId)
                }
            } else {
                findViewById<TextView>(R.id.tv_alipay_account).text = "未绑定"
            }
        }
    }

}
