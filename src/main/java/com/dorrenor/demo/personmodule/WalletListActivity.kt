/*
 * Shows a wallet bill list as three pager pages (all, income only, expense only), each a
 * BillListFragment, with income and remaining totals above them. Fragments report their month
 * totals through setMonthlyData, which stores one BillMonthly per page index, and updateSummary
 * shows the totals of whichever page is current. The filter popup edits copies of typeFilter and
 * categoryFilter and writes them back on confirm, then only the current page is asked to check its
 * dates again. Picking a month sets selectedMonth and refreshes every page. The presenter is null
 * until initData runs, and calls made through it are skipped until then.
 */
package com.dorrenor.demo.personmodule

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.dmap.api.Configuration
import com.dmap.api.bu0
import com.dmap.api.click
import com.dmap.api.ln0
import com.dmap.api.p7
import com.dmap.api.sm0
import com.dmap.api.x7
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.response.wallet.BillConfig
import com.torsavio.module.basecommon.response.wallet.BillMonthly
import com.dorrenor.demo.personmodule.adapter.WalletFragmentPagerAdapter
import com.dorrenor.demo.personmodule.fragments.BillListFragment
import com.dorrenor.demo.personmodule.presenter.BillPresenter
import com.dorrenor.demo.personmodule.view.BillFilterPopupWindow
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.http.extens.bindLifecycle
import com.bralevex.library.util.base.ConvertHelper

import io.reactivex.z

import kotlinx.android.synthetic.main.bill_list_activity.*

import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Registered under this route path so it can be opened by path as well as through start.
 */
@Route(path = "/person/walletlist")
class WalletListActivity : BaseKoinActivity() {
    /**
     * Opens the screen with a plain intent that carries no extras, which matches dealIntent
     * reading nothing.
     */
    companion object Launcher {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, WalletListActivity::class.java))
        }
    }

    private var presenter: BillPresenter? = null

    /**
     * One cached total per page index, filled by setMonthlyData; each stays null until its page
     * reports.
     */
    private var allMonthly: BillMonthly? = null
    private var incomeMonthly: BillMonthly? = null
    private var expenseMonthly: BillMonthly? = null

    /**
     * Null until the filter popup is first confirmed; afterwards it holds the popup's selection.
     */
    var typeFilter: SparseArray<Int>? = null

    var categoryFilter: SparseArray<Int>? = null

    /**
     * Starts at the current moment; the month picker replaces it and the label and page refresh
     * follow from it.
     */
    var selectedMonth: Date = Date()

    /**
     * Picks the cached totals for the current page (0 all, 1 income, 2 expense); if that page has
     * not reported yet, the texts keep their old values.
     */
    private fun updateSummary() {
        val monthly = when (view_pager?.currentItem ?: 0) {
            0 -> allMonthly
            1 -> incomeMonthly
            2 -> expenseMonthly
            else -> null
        }
        monthly?.run {
            // A null total is shown as zero rather than left blank.
            tv_income_money?.text = getString(R.string.placeholder_income_money, ConvertHelper.fen2yuan(incomeMoneyTotal ?: BigDecimal.ZERO))
            tv_remain_money?.text = getString(R.string.placeholder_remain_money, ConvertHelper.fen2yuan(remainMoneyTotal ?: BigDecimal.ZERO))
        }
    }

    override fun dealIntent(intent: Intent) {

    }

    override fun getBarTitle(): String? {
        return getString(R.string.str_bill)
    }

    override fun getLayoutId(): Int {
        return R.layout.bill_list_activity
    }

    override fun getMenuListener(): (() -> Unit)? {
        return {
            UmengUtil.stat(R.string.umeng_click_bill_select)
            // Uses the cached configuration when present; otherwise it asks the presenter to fetch
            // it, so the first tap may not open the popup.
            val config = Configuration.getInstance().getConfig()
            if (config != null) {
                showFilterPopup(config)
            } else {
                presenter?.run {
                    this.fetchWalletConfiguration(this@WalletListActivity, true)
                }
            }
        }
    }

    private fun showFilterPopup(billConfig: BillConfig) {
        // Clones are passed so edits inside the popup do not touch the activity's filters unless
        // the user confirms.
        val popup = BillFilterPopupWindow(
            this@WalletListActivity,
            billConfig,
            typeFilter?.clone() as SparseArray<Int>?,
            categoryFilter?.clone() as SparseArray<Int>?,
            view_pager?.currentItem ?: 0
        )
        popup.setCallback(object : BillFilterPopupWindow.FilterCallback {
            override fun onFilterConfirmed(type: SparseArray<Int>?, category: SparseArray<Int>?) {
                // The confirmed arrays replace the old ones outright, then only the visible page
                // is refreshed.
                typeFilter = type
                categoryFilter = category
                refreshFragments(true)
            }
        })
        popup.show(toolbar)
    }

    override fun getMenuText(): String? {
        return "筛选"
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): (() -> Unit)? {
        return {
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Fetches the wallet configuration right away so the filter menu usually finds it cached.
        presenter = BillPresenter(mPresenterManager)
        presenter?.fetchWalletConfiguration(this)
    }

    override fun initView() {
        // With three pages, a limit of 2 keeps every page alive, so all three fragments stay in
        // the fragment manager for refreshFragments and setMonthlyData.
        view_pager?.offscreenPageLimit = 2

        val pagerAdapter = WalletFragmentPagerAdapter(supportFragmentManager)
        arrayListOf<BillListFragment>().apply {
            this.add(BillListFragment.newInstance(0))
            this.add(BillListFragment.newInstance(1))
            this.add(BillListFragment.newInstance(2))

            // Titles are given in the same order as the fragments, so page indices 0, 1 and 2
            // match the index each fragment was created with.
            pagerAdapter.setFragmentsAndTitles(this, arrayOf("全部", "仅收入", "仅支出"))
        }

        view_pager?.adapter = pagerAdapter

        tab?.setupWithViewPager(view_pager, false)
        view_pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Any change in scroll state empties both filters in place; the arrays stay
                // non-null but hold no entries.
                typeFilter?.clear()
                categoryFilter?.clear()
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Page 0 shows both totals, page 1 only income, page 2 only the remaining total; the
            // summary is then redrawn for the new page.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        tv_income_money.visibility = View.VISIBLE
                        tv_remain_money.visibility = View.VISIBLE
                    }
                    1 -> {
                        UmengUtil.stat(R.string.umeng_click_bill_in)
                        tv_income_money.visibility = View.VISIBLE
                        tv_remain_money.visibility = View.GONE
                    }
                    2 -> {
                        UmengUtil.stat(R.string.umeng_click_bill_out)
                        tv_income_money.visibility = View.GONE
                        tv_remain_money.visibility = View.VISIBLE
                    }
                }
                updateSummary()
            }

        })
    }

    override fun registerListener() {
        tv_select_month?.click {
            showMonthPicker()
        }
    }


    private fun showMonthPicker() {
        // The initial selection is day 1 of selectedMonth's year and month.
        val startDate = Calendar.getInstance()
        startDate.set(
            TimeUtils.getValueByCalendarField(selectedMonth, Calendar.YEAR),
            TimeUtils.getValueByCalendarField(selectedMonth, Calendar.MONTH),
            1
        )
        val endDate = Calendar.getInstance()
        // The earliest allowed month is the current month one year back, day 1; for example, if
        // today is in March, the range starts on 1 March of the previous year and ends now.
        val startDate2 = Calendar.getInstance()
        val d = Date()
        startDate2.set(
            TimeUtils.getValueByCalendarField(d, Calendar.YEAR) - 1,
            TimeUtils.getValueByCalendarField(d, Calendar.MONTH),
            1
        )
        // month picker: only the year and month columns end up shown
        val monthPicker = p7(this, x7 { date, v ->
            selectedMonth = date
            // Year and month are both compared, so the same month of an earlier year still gets a
            // numbered label.
            if (TimeUtils.getValueByCalendarField(selectedMonth, Calendar.YEAR) == TimeUtils.getValueByCalendarField(TimeUtils.getNowDate(), Calendar.YEAR) &&
                TimeUtils.getValueByCalendarField(selectedMonth, Calendar.MONTH) == TimeUtils.getValueByCalendarField(TimeUtils.getNowDate(), Calendar.MONTH)
            ) {
                tv_select_month?.text = "本月"
            } else {
                // Calendar.MONTH is zero-based, so month index 0 is shown as 1 and index 11 as 12.
                tv_select_month?.text = "${TimeUtils.getValueByCalendarField(selectedMonth, Calendar.MONTH) + 1}月"
            }
            // Every page is refreshed through this chain, which is bound to the activity's ON_STOP
            // event, rather than by a direct call.
            z.r(400L, TimeUnit.MILLISECONDS)
                .c(bu0.b())
                .a(sm0.a())
                .bindLifecycle(this, Lifecycle.Event.ON_STOP)
                .a(ln0<Long> {
                    refreshFragments()
                })

        })
            .a(startDate)
            .a(startDate2, endDate)
            .a(booleanArrayOf(true, true, true, true, true, true))
            .a("取消")
            .b("确定")
            .c("")
            .d(22)
            .o(15)
            .j(ContextCompat.getColor(this, R.color.text_blue2))
            .c(ContextCompat.getColor(this, R.color.gray2))
            .k(ContextCompat.getColor(this, R.color.text_dark))
            .l(ContextCompat.getColor(this, R.color.gray5))
            .b(ContextCompat.getColor(this, R.color.white))
            .m(ContextCompat.getColor(this, R.color.white))
            .e(ContextCompat.getColor(this, R.color.color_disable))
            .h(ContextCompat.getColor(this, R.color.white))
            .c(false)
            .a("年", "月", "日", "时", "分", "秒")
            .b(false)
            .a(booleanArrayOf(true, true, false, false, false, false))
            .d(false)
            .a(true)
            .g(7)
            .f(true)
            .a()

        monthPicker.apply {
            // The returned view is cast to FrameLayout; a different view type throws here, before
            // the picker is shown.
            val dialogContainerLayout: FrameLayout = this.e() as FrameLayout
            val layoutParams: FrameLayout.LayoutParams = dialogContainerLayout.layoutParams as FrameLayout.LayoutParams
            // Adds a 17dp top margin, 20dp side padding, a 17dp bottom padding and a white
            // background to that container.
            layoutParams.topMargin = SizeUtils.dp2px(17f)
            dialogContainerLayout.layoutParams = layoutParams
            dialogContainerLayout.setPadding(
                SizeUtils.dp2px(20f),
                0,
                SizeUtils.dp2px(20f),
                SizeUtils.dp2px(17f)
            )
            dialogContainerLayout.background = ColorDrawable(
                ContextCompat.getColor(
                    this@WalletListActivity,
                    R.color.white
                )
            )
        }

        monthPicker.l()
    }

    /**
     * With the default every BillListFragment checks its dates; with fromCurrent only the one
     * whose position matches the pager's current item does.
     */
    fun refreshFragments(fromCurrent: Boolean = false) {
        supportFragmentManager.fragments.forEachIndexed { index, f ->
            if (f !is BillListFragment) return@forEachIndexed

            if (!fromCurrent) {
                f.checkDateValid(true)
            }  else if (index == view_pager?.currentItem) {
                f.checkDateValid(true)
            }
        }
    }

    /**
     * An index outside 0 to 2 stores nothing, yet the summary is still redrawn.
     */
    fun setMonthlyData(index: Int, monthly: BillMonthly) {
        when (index) {
            0 -> {
                allMonthly = monthly
            }
            1 -> {
                incomeMonthly = monthly
            }
            2 -> {
                expenseMonthly = monthly
            }
        }
        // The new data shows at once only if it belongs to the current page; otherwise it waits
        // until that page is selected.
        updateSummary()
    }

}
