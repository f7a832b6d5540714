/*
 * Shows one wallet bill as labelled rows and switches the wording between income and expense.
 * ARouter fills billId and isIncome at creation, the presenter is asked to load that bill, and
 * showBill writes the bill's fields into the rows. The income flag comes first from the route,
 * then is replaced by the sign of the bill's funds, after which the titles are rewritten.
 */
package com.dorrenor.module.personmodule

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.response.wallet.Bill
import com.dorrenor.module.personmodule.presenter.WalletDetailPresenter
import com.dorrenor.widget.viewgroup.tab.BillTabLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.util.base.ConvertHelper
import com.bralevex.library.util.base.TimeUtils
import java.math.BigDecimal
import java.text.SimpleDateFormat

@Route(path = "/person/walletdetail")
class WalletDetailActivity : BaseKoinActivity() {
    @Autowired(name = "ID")
    @JvmField
    var billId: String? = null

    /**
     * Defaults to true, so a route without is_income opens with income titles.
     */
    @Autowired(name = "is_income")
    @JvmField
    var isIncome: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet_detail
    }

    override fun getBarTitle(): String {
        return if (isIncome) "收入明细" else "支出明细"
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): () -> Unit {
        return { -> finish() }
    }

    override fun registerListener() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        // A fresh presenter gets lxApi and the routed billId, which may be null when the route
        // carried no ID.
        val presenter = WalletDetailPresenter(lxApi)
        presenter.loadBillDetail(billId, this)
    }

    override fun initView() {
        findViewById<BillTabLayout>(R.id.ll_bill_type)?.apply {
            title = if (isIncome) "收入类型" else "支出类型"
        }
        findViewById<BillTabLayout>(R.id.ll_bill_account)?.apply {
            title = if (isIncome) "收入账户" else "支出账户"
        }
        mToolbar?.title = if (isIncome) "收入明细" else "支出明细"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so both routed fields are already set while the
        // base class's onCreate runs.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    fun showBill(bill: Bill?) {
        bill?.apply {
            // zero or positive funds are shown as income
            (BigDecimal(bill.funds) >= (BigDecimal.ZERO)).also { isIncome ->
                this@WalletDetailActivity.isIncome = isIncome
                // Rerunning initView rewrites both row titles and the toolbar title; for example,
                // funds of -500 set isIncome to false and switch all three to expense wording.
                initView()
            }
            findViewById<TextView>(R.id.tv_bill_amount)?.text = ConvertHelper.fen2yuan(bill.funds, true)
            findViewById<BillTabLayout>(R.id.ll_bill_type)?.apply {
                subTitle = typeName
            }
            findViewById<BillTabLayout>(R.id.ll_bill_account)?.apply {
                subTitle = "司机钱包-${frozenStatusShow}"
            }
            // createdAt is read as epoch milliseconds; when it is null the create-time row is left
            // untouched.
            createdAt?.toLong()?.let { timeMillis ->
                findViewById<BillTabLayout>(R.id.ll_create_time)?.apply {
                    subTitle = TimeUtils.millis2String(
                            timeMillis,
                            SimpleDateFormat("yyyy-MM-dd HH:mm")
                        )
                }
            }

            val relatedOrderNo = sourceNo
            if (relatedOrderNo != null) {
                findViewById<BillTabLayout>(R.id.ll_related_order_number)?.apply {
                    subTitle = relatedOrderNo
                }
            } else {
                // With no source number the related-order row is hidden instead of left blank.
                findViewById<BillTabLayout>(R.id.ll_related_order_number).visibility = View.GONE
            }

            findViewById<BillTabLayout>(R.id.ll_transaction_serial_number)?.apply {
                subTitle = transactionsNo
            }
            // isEmpty covers both null and the empty string, and the else branch resets
            // visibility, so a row hidden earlier reappears when a remark arrives.
            if (TextUtils.isEmpty(remark)) {
                findViewById<BillTabLayout>(R.id.ll_transaction_desc)?.apply {
                    visibility = View.GONE
                }
            } else {
                findViewById<BillTabLayout>(R.id.ll_transaction_desc)?.apply {
                    subTitle = remark
                }
                findViewById<BillTabLayout>(R.id.ll_transaction_desc)?.apply {
                    visibility = View.VISIBLE
                }
            }
        }
    }

}
