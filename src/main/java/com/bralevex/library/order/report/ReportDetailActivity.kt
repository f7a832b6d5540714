package com.bralevex.library.order.report

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.bralevex.library.order.R
import com.bralevex.library.order.report.contract.ReportDetailContract
import com.bralevex.library.order.report.entity.ReportListItemBean
import com.bralevex.library.order.report.presenter.ReportDetailPresenter
import com.bralevex.library.order.report.view.ReportListItemView

/**
 * 报备详情：报备原因、订单信息、详情描述与处理反馈
 */
@Route(path = "/report/detail")
class ReportDetailActivity : BaseBarActivity(), ReportDetailContract.View {

    private val mPresenter by lazy { ReportDetailPresenter(this) }
    private var reportNo: String? = null

    private lateinit var reportDetailItem: ReportListItemView
    private lateinit var reportDetailContent: TextView
    private lateinit var reportDetailFeedback: TextView

    override fun getBarTitle(): String {
        return "报备详情"
    }

    override fun isBarDarkMode(): Boolean {
        return true
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): (() -> Unit) {
        return { finish() }
    }

    override fun dealIntent(intent: Intent) {
        reportNo = intent.getStringExtra("EXTRA_REPORT_DATA")
    }

    override fun getLayoutId(): Int {
        return 0
    }

    // 页面内容：报备条目 + 详情描述 + 处理反馈
    override fun setContentView() {
        val container = LinearLayout(this)
        container.orientation = LinearLayout.VERTICAL
        reportDetailItem = ReportListItemView(this)
        reportDetailContent = TextView(this)
        reportDetailFeedback = TextView(this)
        reportDetailContent.setTextColor(Color.parseColor("#222222"))
        reportDetailFeedback.setTextColor(Color.parseColor("#222222"))
        container.addView(reportDetailItem)
        container.addView(reportDetailContent)
        container.addView(reportDetailFeedback)
        val scrollView = ScrollView(this)
        scrollView.addView(container)
        setContentView(scrollView)
    }

    override fun initView() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        showLoadingDialog()
        mPresenter.startRequest(reportNo)
    }

    override fun registerListener() {
    }

    override fun queryDetailSuccess(data: ReportListItemBean?) {
        dismissLoading()
        reportDetailItem.initData(data)
        reportDetailContent.text = "详情描述：${data?.content ?: ""}"
        reportDetailFeedback.text = "处理反馈：${if (data?.feedback.isNullOrEmpty()) "处理中" else data?.feedback}"
    }

    override fun queryDetailError(msg: String?) {
        dismissLoading()
        ToastUtil.show(if (!msg.isNullOrEmpty()) msg else "报备详情加载失败")
    }
}
