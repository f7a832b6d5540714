/*
 * Shows one withdrawal record on a screen reached by route path /person/withdrawdetail. onCreate
 * first injects showButton and withdrawNo from the intent extras. initData then builds a
 * WithdrawDetailPresenter and asks it to load the record for withdrawNo, passing this activity.
 * showWithdrawInfo fills the amount, status, times, account, remark and a three-step status view
 * from a WithdrawInfo. showButton decides whether the complete button shows and whether a back
 * icon is offered.
 */
package com.dorrenor.demo.personmodule

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.TimeUtils
import com.dmap.api.RouterLauncher
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.event.WithdrawCompleteEvent
import com.torsavio.module.basecommon.response.wallet.WithdrawInfo
import com.dorrenor.demo.personmodule.presenter.WithdrawDetailPresenter
import com.dorrenor.demo.personmodule.view.WithdrawStatusView.STATUS
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.util.base.ConvertHelper
import com.bralevex.library.util.base.OnSingleClickListener
import java.text.SimpleDateFormat
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.activity_withdraw_detail.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/person/withdrawdetail")
class WithdrawDetailActivity : BaseKoinActivity() {

    @JvmField
    @Autowired(name = "show_button")
    var showButton = false

    /**
     * Stays null when the extra is absent, which makes initData show the failure toast.
     */
    @JvmField
    @Autowired(name = "withdrawNo")
    var withdrawNo: String? = null

    private var presenter: WithdrawDetailPresenter? = null

    @SuppressLint("SimpleDateFormat")
    fun showWithdrawInfo(info: WithdrawInfo?) {
        // One pattern serves every time field, and each time is read as milliseconds.
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm")
        info?.run {
            // The same formatted funds string fills both amount views.
            val amountStr = ConvertHelper.formatMoneySplite(ConvertHelper.fen2yuanDec(funds).toString())
            tv_amount?.text = amountStr
            tv_amount2?.text = amountStr
            // withdrawStatus 2 means complete and 3 means failed. Any other value, null included,
            // reads as in progress.
            tv_status?.text = when (withdrawStatus) {
                2 -> "交易完成"
                3 -> "交易失败"
                else -> "处理中"
            }
            tv_status?.setTextColor(when (withdrawStatus) {
                2 -> ContextCompat.getColor(this@WithdrawDetailActivity, R.color.text_green)
                3 -> ContextCompat.getColor(this@WithdrawDetailActivity, R.color.color_withdraw_fail)
                else -> ContextCompat.getColor(this@WithdrawDetailActivity, R.color.color_withdraw_process)
            })
            // The third step reads "success" for every status but 3, even while processing. Only
            // its colour tells status 2 from the rest.
            tv_status3?.text = when (withdrawStatus) {
                3 -> "交易失败"
                else -> "交易成功"
            }
            tv_status3?.setTextColor(when (withdrawStatus) {
                2 -> ContextCompat.getColor(this@WithdrawDetailActivity, R.color.color_withdraw_done)
                3 -> ContextCompat.getColor(this@WithdrawDetailActivity, R.color.color_withdraw_fail)
                else -> ContextCompat.getColor(this@WithdrawDetailActivity, R.color.color_withdraw_common)
            })
            // A null time leaves its view untouched.
            applyTime?.let { time ->
                tv_status1_time?.text =
                    TimeUtils.millis2String(time, sdf)
            }
            withdrawTime?.let { time ->
                tv_status2_time?.text = TimeUtils.millis2String(time, sdf)
                tv_withdraw_time?.text = TimeUtils.millis2String(time, sdf)
            }
            arrivalTime?.let { time ->
                val str = TimeUtils.millis2String(time, sdf)
                // For example, status 2 gives "<time>到账", 3 gives the bare time, and anything else
                // gives "预计<time>前".
                tv_status3_time?.text = when (withdrawStatus) {
                    2 -> "${str}到账"
                    3 -> str
                    else -> "预计${str}前"
                }
            }
            tv_account?.text =
                WithdrawActivity.formatAccount(withdrawAccount)
            tv_msg?.text = remark ?: "无"
            // The first two steps are always shown as successed. Only the third follows
            // withdrawStatus.
            withdrawStatusView?.setStatuses(STATUS.successed, STATUS.successed,
                when (withdrawStatus) {
                    2 -> STATUS.successed
                    3 -> STATUS.error
                    else -> STATUS.unknow
                }
            )
        }
    }

    override fun getLayoutId() = R.layout.activity_withdraw_detail

    override fun getNavigationIcon(): Int? {
        // With the complete button shown, no back icon is returned.
        return if (showButton) null else R.drawable.ic_white_back
    }

    override fun getNavigationListener(): (() -> Unit)? {
        return {
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        presenter = WithdrawDetailPresenter(presenterContext())
        val withdrawNo = withdrawNo
        // When withdrawNo is null, takeIf yields null, so the elvis branch toasts instead of
        // loading.
        presenter?.takeIf {
            withdrawNo != null
        }?.loadWithdrawDetail(this, withdrawNo!!) ?: kotlin.run {
            ToastUtil.showToast(this@WithdrawDetailActivity, "获取数据失败")
        }
    }

    override fun initView() {
        // The complete button is visible only when the screen was opened with show_button true.
        btn_complete?.visibility = if (showButton) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injecting first means both extras are in place before super.onCreate runs.
        RouterLauncher.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun registerListener() {
        btn_complete?.setOnClickListener(object : OnSingleClickListener() {

            override fun onSingleClick(v: View) {
                // Records the click stat, then tells EventBus subscribers the withdrawal is
                // complete before closing.
                UmengUtil.stat(R.string.umeng_click_end)
                EventBus.getDefault().post(WithdrawCompleteEvent())
                finish()
            }
        })
    }

    override fun getBarTitle() = "提现详情"

    override fun isBarDarkMode() = true

}
