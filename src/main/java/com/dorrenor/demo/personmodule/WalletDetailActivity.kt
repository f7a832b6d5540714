/*
 * Shows the details of one wallet bill. The router injects isIncome and billId before the base
 * onCreate runs, and initData asks WalletDetailPresenter to load the bill with that id. isIncome
 * first picks income or expense labels from the intent. bindBill then recomputes it from the sign
 * of the bill's funds and reruns initView, so the titles match the actual amount. Rows with no
 * order number or remark are hidden.
 */
package com.dorrenor.demo.personmodule

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.TimeUtils
import com.dmap.api.Router
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.response.wallet.Bill
import com.dorrenor.demo.personmodule.presenter.WalletDetailPresenter
import com.dorrenor.widget.viewgroup.tab.BillTabLayout
import com.bralevex.library.util.base.ConvertHelper

import java.math.BigDecimal
import java.text.SimpleDateFormat

import kotlin.jvm.JvmField

@Route(path = "/person/walletdetail")
class WalletDetailActivity : BaseKoinActivity() {

    /**
     * Defaults to true, so income labels appear when the launcher passes no is_income extra.
     */
    @Autowired(name = "is_income")
    @JvmField
    var isIncome: Boolean = true


    @Autowired(name = "ID")
    @JvmField
    var billId: String ?= null

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet_detail
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    /**
     * Also called from bindBill after isIncome changes, so it should stay limited to setting
     * titles.
     */
    override fun initView() {
        val llBillType: BillTabLayout? = findViewById(R.id.ll_bill_type)
        llBillType?.setTitle(if (isIncome) "收入类型" else "支出类型")

        val llAccount: BillTabLayout? = findViewById(R.id.ll_bill_account)
        llAccount?.setTitle(if (isIncome) "收入账户" else "支出账户")

        mToolbar?.setTitle(if (isIncome) "收入明细" else "支出明细")
    }

    override fun registerListener() {

    }

    override fun getNavigationListener(): (() -> Unit)? {
        return {
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // billId may be null when the ID extra was absent; it is passed on unchecked.
        WalletDetailPresenter(getRepository()).requestBillDetail(billId, this)
    }

    override fun getBarTitle(): String {
        return if (isIncome) "收入明细" else "支出明细"
    }

    fun bindBill(bill: Bill?) {
        bill?.apply {
            // The sign of funds decides the labels. For example, "-500" compares below zero, so
            // isIncome becomes false and the titles switch to expense, while "0" counts as income.
            // funds must be non-null and numeric or this line throws.
            isIncome = BigDecimal(this.funds!!).compareTo(BigDecimal.ZERO) >= 0
            initView()
            findViewById<TextView>(R.id.tv_bill_amount)?.text = ConvertHelper.fen2yuan(this.funds!!, true)
            findViewById<BillTabLayout>(R.id.ll_bill_type)?.setSubTitle(this.typeName)
            findViewById<BillTabLayout>(R.id.ll_bill_account)?.setSubTitle("司机钱包-${this.frozenStatusShow}")
            // createdAt is read as epoch milliseconds and shown to the minute; when it is null the
            // row keeps its layout default.
            this.createdAt?.let {
                findViewById<BillTabLayout>(R.id.ll_create_time)?.setSubTitle(TimeUtils.millis2String(it.toLong(),
                        SimpleDateFormat("yyyy-MM-dd HH:mm")))
            }

            val orderNo = this.sourceNo
            if (orderNo != null) {
                findViewById<BillTabLayout>(R.id.ll_related_order_number)?.setSubTitle(orderNo)
            } else {
                findViewById<LinearLayout>(R.id.ll_related_order_number).visibility = View.GONE
            }

            findViewById<BillTabLayout>(R.id.ll_transaction_serial_number)?.setSubTitle(this.transactionsNo)
            // Visibility is set in both branches, so a blank or null remark hides the row and a
            // non-empty one shows it again.
            if (TextUtils.isEmpty(this.remark)) {
                findViewById<LinearLayout>(R.id.ll_transaction_desc)?.visibility = View.GONE
            } else {
                findViewById<BillTabLayout>(R.id.ll_transaction_desc)?.setSubTitle(this.remark)
                findViewById<LinearLayout>(R.id.ll_transaction_desc)?.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so isIncome and billId already hold their intent
        // values when any base-class callback reads them.
        Router.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

}
