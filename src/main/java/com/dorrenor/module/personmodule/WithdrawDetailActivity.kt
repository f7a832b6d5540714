/*
 * Shows one withdrawal record, looked up by the withdrawNo route extra. ARouter injection in
 * onCreate sets withdrawNo and showButton. initData then asks WithdrawDetailPresenter to load the
 * record, and showInfo renders it into amount, status, time, account and remark views. showButton
 * decides whether the completion button appears and whether a back icon is offered. Pressing that
 * button posts WithdrawCompleteEvent and closes the screen.
 */
package com.dorrenor.module.personmodule

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.event.WithdrawCompleteEvent
import com.torsavio.module.basecommon.response.wallet.WithdrawInfo
import com.dorrenor.module.personmodule.presenter.WithdrawDetailPresenter
import com.dorrenor.module.personmodule.view.WithdrawStatusView
import com.dorrenor.widget.toast.ToastUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.util.base.ConvertHelper
import com.bralevex.library.util.base.OnSingleClickListener
import com.bralevex.library.util.base.TimeUtils
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.activity_withdraw_detail.*
import org.greenrobot.eventbus.EventBus

/**
 * WithdrawListActivity opens this path with show_button false.
 */
@Route(path = "/person/withdrawdetail")
class WithdrawDetailActivity : BaseKoinActivity() {
    @Autowired(name = "withdrawNo")
    @JvmField
    var withdrawNo:String?=null

    private var presenter:WithdrawDetailPresenter?=null
    @Autowired(name = "show_button")
    @JvmField
    var showButton :Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_withdraw_detail
    }

    /**
     * When the completion button is shown, null is returned in place of the back icon.
     */
    override fun getNavigationIcon(): Int? {
        return if (!showButton){
            R.drawable.ic_white_back
        }else{
            null
        }
    }

    override fun getNavigationListener(): (() -> Unit)? {
        return {
            finish()
        }
    }


    /**
     * lxApi comes from the base class. The elvis branch runs whenever the let chain yields null,
     * which covers a null withdrawNo: the toast says loading the data failed and no request is
     * made.
     */
    override fun initData(savedInstanceState: Bundle?) {
        presenter = WithdrawDetailPresenter(lxApi)
        withdrawNo?.let {
            presenter?.loadWithdrawDetail(this,it)
        }?: ToastUtil.showToast(this,"获取数据失败")
    }

    override fun initView() {



        btn_complete?.visibility = if (showButton) View.VISIBLE else View.GONE
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injecting before super.onCreate means showButton and withdrawNo already hold the extras
        // when the base class's creation work reads them.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun registerListener() {
        btn_complete?.setOnClickListener(object:OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                UmengUtil.stat(R.string.umeng_click_end)
                // The event is posted before finish, so subscribers get it while this activity is
                // still finishing.
                EventBus.getDefault().post(WithdrawCompleteEvent())
                finish()
            }
        })
    }

    override fun getBarTitle(): String {
        return "提现详情"
    }

    override fun isBarDarkMode(): Boolean {
        return true
    }

    /**
     * A null info leaves every view untouched. Status 2 means done, 3 means failed, and any other
     * value is treated as in progress throughout.
     */
    fun showInfo(info:WithdrawInfo?){
        // A fresh formatter is built on each call and is shared by all the time labels below.
        val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm")
        info?.let {
            // The same formatted amount fills both amount labels.
            val money = ConvertHelper.formatMoneySplite(ConvertHelper.fen2yuanDec(it.funds).toString())
            tv_amount?.text = money
            tv_amount2?.text = money
            tv_status?.text = when(it.withdrawStatus){
                2-> "交易完成"
                3->"交易失败"
                else->"处理中"
            }
            tv_status?.setTextColor(when(it.withdrawStatus){
                2-> ContextCompat.getColor(this,R.color.text_green)
                3->ContextCompat.getColor(this,R.color.color_withdraw_fail)
                else->ContextCompat.getColor(this,R.color.color_withdraw_process)
            })

            // This label reads failed only for status 3 and reads successful for every other
            // status, in-progress ones included. Only its colour separates status 2 from the rest.
            tv_status3?.text = when(it.withdrawStatus){
                3 -> "交易失败"

                else->"交易成功"
            }

            tv_status3?.setTextColor(when(it.withdrawStatus){
                2-> ContextCompat.getColor(this,R.color.color_withdraw_done)
                3->ContextCompat.getColor(this,R.color.color_withdraw_fail)
                else->ContextCompat.getColor(this,R.color.color_withdraw_common)
            })

            // Each time field is turned into a Long and formatted with dateFormat. A null field
            // leaves its label as it was.
            it.applyTime?.let {
                tv_status1_time?.text = TimeUtils.millis2String(it.toLong(),dateFormat)
            }

            it.withdrawTime?.let {
                tv_status2_time?.text = TimeUtils.millis2String(it.toLong(),dateFormat)
                tv_withdraw_time?.text = TimeUtils.millis2String(it.toLong(),dateFormat)
            }

            // Inside run, this is the formatted arrival time and it is still the outer info. For
            // example, status 2 gives "<time>到账", status 3 gives the bare time, and status 1 gives
            // "预计<time>前".
            it.arrivalTime?.let { arrivalTime ->
                tv_status3_time?.text = TimeUtils.millis2String(arrivalTime.toLong(),dateFormat).run {
                    when(it.withdrawStatus){
                        2 -> {
                            this + "到账"
                        }

                        3->{
                            this
                        }
                        else->{
                            "预计" + this + "前"

                        }
                    }
                }
            }

            tv_account?.text = WithdrawActivity.formatMobile(it.withdrawAccount)
            // A null remark shows "无".
            tv_msg?.text = it.remark ?: "无"

            // The first two steps are always marked succeeded; only the third follows the status.
            withdrawStatusView?.setStatus(WithdrawStatusView.STATUS.successed,WithdrawStatusView.STATUS.successed,when(it.withdrawStatus){
                2->WithdrawStatusView.STATUS.successed
                3-> WithdrawStatusView.STATUS.error
                else-> WithdrawStatusView.STATUS.unknow
            })



        }
    }
}
