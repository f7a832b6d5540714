/*
 * Shows bills in three pager tabs (all, income only, expense only), with a date-range selector and
 * a filter popup. The activity holds the selected date range, which it exposes through
 * DateRangeProvider, one BillMonthly summary per tab, and two SparseArray filter states that
 * public getters and setters expose. Picking a range relabels the header and, after a 400 ms
 * timer, reloads every BillListFragment. Confirming the filter popup reloads only the fragment at
 * the current page index. The top totals always follow the selected tab and are redrawn on tab
 * change and whenever setMonthlyForTab stores a new summary.
 */
package com.dorrenor.module.personmodule

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.extens.getMaxDateMonth
import com.torsavio.module.basecommon.extens.getMinDateMonth
import com.torsavio.module.basecommon.response.wallet.BillConfig
import com.torsavio.module.basecommon.response.wallet.BillMonthly
import com.dorrenor.module.personmodule.R
import com.dorrenor.module.personmodule.presenter.WalletListPresenter
import com.dorrenor.module.personmodule.view.BillFilterPopupWindow
import com.dorrenor.module.personmodule.view.CustomTimePickerDialog
import com.dorrenor.module.personmodule.view.layout.DateRangeProvider
import com.bralevex.library.BillListFragment
import com.dorrenor.module.personmodule.adapter.WalletFragmentPagerAdapter
import io.reactivex.schedulers.Schedulers
import com.bralevex.library.LocationRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import com.bralevex.library.setClickListener
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.http.extens.bindLifecycle
import com.bralevex.library.util.base.ConvertHelper
import com.bralevex.library.util.base.TimeUtils
import com.bralevex.library.util.concurrent.GlobalExecutor
import io.reactivex.Observable
import kotlinx.android.synthetic.main.bill_list_activity.*
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

@Route(path = "/person/walletlist")
class WalletListActivity : BaseKoinActivity(),
        DateRangeProvider {

    /**
     * Opens the activity with an explicit Intent, so this path does not go through the route path
     * declared above.
     */
    companion object Launcher {
        fun start2(activity: Activity) {
            activity.startActivity(Intent(activity, WalletListActivity::class.java))
        }
    }

    private var presenter: WalletListPresenter? = null

    //0-全部，1-收入，2-支出
    private var allMonthly: BillMonthly? = null
    /**
     * Filled only through setMonthlyForTab; each stays null until its tab reports a summary, and
     * updateSummary then leaves the texts as they were.
     */
    private var incomeMonthly: BillMonthly? = null
    private var expenseMonthly: BillMonthly? = null

    /**
     * Passed to GlobalExecutor.getIOExecutor when the refresh timer is scheduled.
     */
    private val tag = "WalletListActivity"

    /**
     * Null until a setter or a popup confirm assigns it; a pager scroll empties it with clear()
     * but does not null it.
     */
    private var monthFilterState: SparseArray<Int>? = null
    private var periodFilterState: SparseArray<Int>? = null
    /**
     * Start out as getMinDateMonth and getMaxDateMonth of the current date; applyDateRange
     * overwrites both.
     */
    override var selectedStartDate: Date? = Date().getMinDateMonth()
    override var selectedEndDate: Date? = Date().getMaxDateMonth()

    override fun getLayoutId(): Int {
        return R.layout.bill_list_activity
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getBarTitle(): String {
        return getString(R.string.str_bill)
    }

    override fun getMenuText(): String? {
        return "筛选"
    }

    override fun getNavigationListener(): (() -> Unit)? {
        return { finish() }
    }

    override fun getMenuListener(): (() -> Unit)? {
        return {
            UmengUtil.stat(R.string.umeng_click_bill_select)

            // A cached config opens the popup at once; otherwise the presenter is asked to load
            // it, passing true where initData passes nothing.
            val config = LocationRepository.get().billConfig

            // 如果或者用户资产账单配置信息不为空
            if (config != null) {
                showFilterDialog(config)
            } else {
                presenter?.loadBillConfig(this, true)
            }
        }
    }

    override fun dealIntent(intent: Intent) {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The presenter stays null until this runs, so a menu tap before then does nothing in the
        // else branch because of the safe call.
        presenter = WalletListPresenter(lxApi)
        presenter?.loadBillConfig(this)
    }

    override fun initView() {
        // With three pages, a limit of 2 keeps every page's fragment alive, so refreshFragments
        // can reach all of them.
        view_pager?.offscreenPageLimit = 2

        val adapter = WalletFragmentPagerAdapter(supportFragmentManager)

        // List order sets the page index: 0, 1 and 2 line up with the titles below, the monthly
        // slots and the onPageSelected branches.
        val fragments = mutableListOf<BillListFragment>()
        fragments.add(BillListFragment.newInstance(0))
        fragments.add(BillListFragment.newInstance(1))
        fragments.add(BillListFragment.newInstance(2))

        val titles = arrayOf("全部", "仅收入", "仅支出")
        adapter.setFragmentsAndTitles(fragments, titles)

        view_pager?.adapter = adapter
        // Passing false for autoRefresh means the tabs are not rebuilt when the adapter's data
        // changes.
        tab?.setupWithViewPager(view_pager, false)

        view_pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Runs on each scroll state change (dragging, settling, idle), so even a swipe that
            // returns to the same page empties both filter states.
            override fun onPageScrollStateChanged(state: Int) {
                monthFilterState?.clear()
                periodFilterState?.clear()
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Tab 0 shows both totals, tab 1 hides the remaining total and tab 2 hides the income
            // total; updateSummary then writes that tab's numbers.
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
                    else -> {
                    }
                }
                updateSummary()
            }

        })
    }

    override fun registerListener() {
        // Both labels open the same picker; applyDateRange keeps exactly one of them visible at a
        // time.
        tv_select_month?.setClickListener {
            showTimePicker()
            toggleArrows()
        }

        tv_select_period?.setClickListener {
            showTimePicker()
            toggleArrows()
        }
    }

    /**
     * Flips the arrow drawables of whichever label is visible between level 0 and 10000, the top
     * of the drawable level range. It is called once when the picker opens and again on dismiss,
     * so the arrow turns and turns back.
     */
    private fun toggleArrows() {

        val tvLeft: TextView
        if (tv_select_month.visibility == View.VISIBLE) {
            tvLeft = tv_select_month
        } else {
            tvLeft = tv_select_period
        }

        tvLeft.compoundDrawables.forEach {
            it?.also { drawable ->
                if (drawable.level == 10000) {
                    ObjectAnimator.ofInt(drawable, "level", 10000, 0).start()
                } else {
                    ObjectAnimator.ofInt(drawable, "level", 0, 10000).start()
                }
            }
        }
    }

    private fun showTimePicker() {
        // Tells the dialog whether the current selection is shown as a whole month.
        val active = tv_select_month.visibility == View.VISIBLE
        val dialog = CustomTimePickerDialog(this@WalletListActivity, active)
        dialog.setRangeListener { start, end ->
            applyDateRange(start, end)
        }

        dialog.setOnDismissListener {
            toggleArrows()
        }
        dialog.show()
    }

    fun getMonthFilterState(): SparseArray<Int>? {
        return monthFilterState
    }

    fun getPeriodFilterState(): SparseArray<Int>? {
        return periodFilterState
    }

    /**
     * Compares only year and month with the current time. A date in March of this year gives true
     * in any week of March; null gives false.
     */
    private fun isInCurrentMonth(date: Date?): Boolean {
        if (date == null) return false
        val cal = Calendar.getInstance().apply { time = date }
        val now = Calendar.getInstance()
        return cal.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
               cal.get(Calendar.MONTH) == now.get(Calendar.MONTH)
    }

    /**
     * True only when both dates fall in the same year and month, start is on day 1 and end is on
     * that month's last day. Mar 1 to Mar 31 gives true, Mar 1 to Mar 30 gives false, and Feb 1 to
     * Feb 29 gives true in a leap year because getActualMaximum is used. Time of day is ignored.
     */
    private fun isFullMonthRange(start: Date?, end: Date?): Boolean {
        if (start == null || end == null) return false
        val startCal = Calendar.getInstance().apply { time = start }
        val endCal = Calendar.getInstance().apply { time = end }
        if (startCal.get(Calendar.YEAR) != endCal.get(Calendar.YEAR)) return false
        // 同月
        if (startCal.get(Calendar.MONTH) != endCal.get(Calendar.MONTH)) return false
        // 是否为整月的最后一天和第一天
        val lastDay = endCal.get(Calendar.DAY_OF_MONTH) == endCal.getActualMaximum(Calendar.DAY_OF_MONTH)
        val firstDay = startCal.get(Calendar.DAY_OF_MONTH) == startCal.getActualMinimum(Calendar.DAY_OF_MONTH)
        return lastDay && firstDay
    }

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    private fun applyDateRange(start: Date?, end: Date?) {
        selectedStartDate = start
        selectedEndDate = end

        // A whole month shows the month label; any other range shows the period label with both
        // dates split across two lines.
        val isFullMonth = isFullMonthRange(selectedStartDate, selectedEndDate)
        if (isFullMonth) {
            tv_select_month.visibility = View.VISIBLE
            tv_select_period.visibility = View.GONE
            
            // 如果开始时间为当前月份则显示为"本月"，否则显示具体月份
            val displayText = if (isInCurrentMonth(selectedStartDate)) {
                "本月"
            } else {
                // Calendar.MONTH counts from 0, so a March date yields 2 and the label reads 3月.
                val monthValue = TimeUtils.getValueByCalendarField(selectedStartDate, Calendar.MONTH) + 1
                "${monthValue}月"
            }
            tv_select_month?.text = displayText
        } else {
            tv_select_period.visibility = View.VISIBLE
            tv_select_month.visibility = View.GONE
            tv_select_period.text =
                TimeUtils.date2String(selectedStartDate, SimpleDateFormat("yyyy年MM月dd日")) +
                "-\n" +
                TimeUtils.date2String(selectedEndDate, SimpleDateFormat("yyyy年MM月dd日"))
        }

        // 延迟 400 毫秒后在主线程刷新各页列表
        Observable.timer(400, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.from(GlobalExecutor.getIOExecutor(tag)))
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this, Lifecycle.Event.ON_STOP)
            .subscribe(object : Consumer<Long> {
                // The timer emits once. The reload is not limited to the current page because the
                // new date range applies to every tab.
                override fun accept(t: Long?) {
                    refreshFragments(false)
                }
            })
    }

    /**
     * Stores the given reference as is; later edits to that array show up here too.
     */
    fun setMonthFilterState(state: SparseArray<Int>?) {
        monthFilterState = state
    }

    fun setPeriodFilterState(state: SparseArray<Int>?) {
        periodFilterState = state
    }

    private fun updateSummary() {
        // A missing pager counts as page 0; an index outside 0..2 yields null and leaves the texts
        // unchanged.
        val monthly = when(view_pager?.currentItem ?: 0) {
            0 -> allMonthly
            1 -> incomeMonthly
            2 -> expenseMonthly
            else -> null
        }
        monthly?.also {
            // Totals are converted from fen to yuan, and a null total is shown as zero.
            tv_income_money?.text = getString(R.string.placeholder_income_money, ConvertHelper.fen2yuan(it.incomeMoneyTotal?:BigDecimal.ZERO))
            tv_remain_money?.text = getString(R.string.placeholder_remain_money, ConvertHelper.fen2yuan(it.remainMoneyTotal?:BigDecimal.ZERO))
        }
    }

    fun setMonthlyForTab(position: Int, billMonthly: BillMonthly) {
        // Positions outside 0..2 store nothing, but the summary is still redrawn for the current
        // tab.
        when(position) {
            0 -> allMonthly = billMonthly
            1-> incomeMonthly = billMonthly
            2 -> expenseMonthly = billMonthly
        }
        updateSummary()
    }

    fun showFilterDialog(billConfig: BillConfig) {
        // The popup gets clones, so edits made before confirming do not touch the stored states;
        // it also gets the current page index.
        val dialog = BillFilterPopupWindow(
            this,
            billConfig,
            monthFilterState?.clone(),
            periodFilterState?.clone(),
            view_pager?.currentItem ?: 0
        )
        dialog.confirmCallback = (object: BillFilterPopupWindow.OnFilterConfirmListener {
            // Both states are replaced wholesale, possibly with null, and only the visible page
            // reloads.
            override fun onConfirm(monthState: SparseArray<Int>?, periodState: SparseArray<Int>?) {
                monthFilterState = monthState
                periodFilterState = periodState

                refreshFragments(true)
            }
        })
        dialog.showAt(toolbar)
    }

    /**
     * A fragment's position in the FragmentManager list is matched against the pager index. The
     * onlyCurrent path relies on that list holding the pages in page order, with no other
     * fragments ahead of them.
     */
    fun refreshFragments(onlyCurrent: Boolean = false) {
        val fragments = supportFragmentManager.fragments
        fragments.forEachIndexed { index, fragment ->
            if (fragment is BillListFragment) {
                if (onlyCurrent) {
                    if (view_pager?.currentItem == index) {
                        fragment.loadBills(true)
                    }
                } else {
                    fragment.loadBills(true)
                }
            }
        }
    }

}
