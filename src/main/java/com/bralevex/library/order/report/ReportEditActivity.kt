/*
 * Lets the user file a report against an order: pick a reason on a separate screen, write a
 * description of up to MAX_EDIT_LEN characters, attach images, then submit through
 * ReportEditPresenter. The order arrives as the EXTRA_ORDER_DATA extra and is injected in onCreate
 * before anything else runs. The chosen reason comes back through onActivityResult with request
 * code 1 and is kept in reportReasonSelectedId. On submit, the presenter calls back
 * editReportSuccess or editReportError, and both close the loading dialog. Leaving the page always
 * goes through a confirmation dialog.
 */
package com.bralevex.library.order.report

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.dorrenor.widget.dialog.loading.SkioAlertDialog
import com.dorrenor.widget.text.TextChangeListener
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.CommonUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.viewgroup.gallerycamera.GalleryCameraManager
import com.bralevex.library.order.R
import com.bralevex.library.order.report.contract.ReportEditContract
import com.bralevex.library.order.report.entity.ReportEditResponseBean
import com.bralevex.library.order.report.entity.ReportListItemBean
import com.bralevex.library.order.report.entity.ReportReasonItemBean
import com.bralevex.library.order.report.presenter.ReportEditPresenter
import kotlinx.android.synthetic.main.report_edit.*

@Route(path = "/report/edit")
class ReportEditActivity : BaseBarActivity(), ReportEditContract.View {

    // Filled from the EXTRA_ORDER_DATA intent extra by the ARouter injection in onCreate; it stays
    // null if the extra is absent.
    @JvmField
    @Autowired(name = "EXTRA_ORDER_DATA")
    var orderData: ReportListItemBean? = null

    private val mPresenter by lazy { ReportEditPresenter(this) }
    // Stays null until a reason is returned from ReportReasonActivity; submit is blocked while it
    // is null.
    private var reportReasonSelectedId: String? = null

    private val MAX_EDIT_LEN = 500

    // When the text has more lines than maxLines, the field asks its parent to stop intercepting
    // touches so that the text scrolls inside the field, and gives control back on ACTION_UP.
    // Returning false leaves the event to the field's own handling.
    private fun fixScrollEditConflict() {
        reportEditDesc.setOnTouchListener { v, event ->
            if (v.id == R.id.reportEditDesc) {
                if (reportEditDesc.lineCount > reportEditDesc.maxLines) {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    if (event.action == MotionEvent.ACTION_UP) {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
            false
        }
    }

    // The length filter allows MAX_EDIT_LEN + 1 characters, so a single overflow character still
    // reaches onTextChanged, which removes it and shows the toast.
    private fun initDescEdit() {
        // 滑动冲突
        fixScrollEditConflict()

        // 提示语
        reportEditDesc.setHintTextColor(Color.parseColor("#C4C4C6"))
        // 输入长度限制
        reportEditDesc.filters = arrayOf(InputFilter.LengthFilter(MAX_EDIT_LEN + 1))
        // 光标位于文字末端
        reportEditDesc.setSelection(reportEditDesc.length())
        // 字数
        showDescEditNum(reportEditDesc.length())

        reportEditDesc.addTextChangedListener(object : TextChangeListener {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val len = s?.length ?: 0
                if (len > MAX_EDIT_LEN) {
                    // If the cursor is within the first 501 positions, the character just typed
                    // sits before the cursor and is cut out. For example, with 500 characters and
                    // typing at index 10, len is 501 and selectionStart is 11, so index 10 is
                    // removed and the cursor returns to 10.
                    if (reportEditDesc.selectionStart < MAX_EDIT_LEN + 1) {
                        // maxEditLen 之前，仅截断部分文字
                        val end = reportEditDesc.selectionStart
                        val newStr = s!!.subSequence(0, end - 1).toString() + s.subSequence(end, s.length).toString()
                        // setText fires this listener again with 500 characters, and that second
                        // pass updates the counter through the else branch.
                        reportEditDesc.setText(newStr)
                        reportEditDesc.setSelection(end - 1)
                    } else {
                        // maxEditLen 之后，直接截断
                        reportEditDesc.setText(s!!.subSequence(0, MAX_EDIT_LEN).toString())
                        reportEditDesc.setSelection(MAX_EDIT_LEN)
                    }
                    CommonUtil.showToast(this@ReportEditActivity, "详情描述超过字符限制")
                } else {
                    showEditCommit(len)
                    showDescEditNum(len)
                }
            }
        })

        reportEditReasonContainer.setOnClickListener {
            // Request code 1 must match the check in onActivityResult.
            startActivityForResult(Intent(this, ReportReasonActivity::class.java), 1)
        }
    }

    private fun initRecycler() {
        reportEditImgRecycler.init("report_detail_pic")
        // Only the started and success results show a toast; all other results are ignored.
        reportEditImgRecycler.setCallback { result, filePath, code ->
            if (result == GalleryCameraManager.RESULT_STARTED) {
                ToastUtil.show("正在上传")
            } else if (result == GalleryCameraManager.RESULT_SUCCESS) {
                ToastUtil.show("上传成功")
            }
        }
    }

    private fun showEditCommit(length: Int) {
    }

    // Builds the "n/500" counter and colours only the digits before the slash, so "37/500" colours
    // "37". At exactly 500 it shows red and switches the container to the error background.
    private fun showDescEditNum(len: Int?) {
        val length = len ?: 0
        val descNumStr = "$length/$MAX_EDIT_LEN"
        val span = SpannableString(descNumStr)
        when {
            length == MAX_EDIT_LEN -> {
                reportEditDescContainer.setBackgroundResource(R.drawable.shape_report_edit_error)
                span.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF3B30")),
                    0,
                    descNumStr.indexOf("/"),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            length == 0 -> {
                reportEditDescContainer.setBackgroundResource(R.drawable.shape_report_edit_normal)
                span.setSpan(
                    ForegroundColorSpan(Color.parseColor("#999999")),
                    0,
                    descNumStr.indexOf("/"),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            else -> {
                reportEditDescContainer.setBackgroundResource(R.drawable.shape_report_edit_normal)
                span.setSpan(
                    ForegroundColorSpan(Color.parseColor("#222222")),
                    0,
                    descNumStr.indexOf("/"),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        reportEditDescNum.text = span
    }

    override fun getLayoutId(): Int {
        return R.layout.report_edit
    }

    override fun getBarTitle(): String {
        return "行程报备"
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): (() -> Unit) {
        return {
            onBackPressed()
        }
    }

    override fun isBarDarkMode(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so orderData is already set for any setup done
        // inside it.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initRecycler()
        // The copy prefixes orderNo for display only, and the submit still sends the original
        // orderData.orderNo. A null orderData passes null.
        reportEditItem.initData(orderData?.copy(orderNo = "订单编号：${orderData?.orderNo}"))
    }

    override fun initView() {
        initDescEdit()
        reportEditImgNum.text = "最多${reportEditImgRecycler.getImageNumLimit()}张"
    }

    override fun registerListener() {
        reportEditCommit.setOnClickListener {
            // When both the reason and the description are missing, one general toast is shown.
            // Otherwise they are checked in order, reason first, and the first missing one is
            // reported.
            if (reportReasonSelectedId != null || !reportEditDesc.text.isNullOrEmpty()) {
                if (reportReasonSelectedId == null) {
                    CommonUtil.showToast(this@ReportEditActivity, "请选择报备原因")
                    return@setOnClickListener
                }

                if (reportEditDesc.text.isNullOrEmpty()) {
                    CommonUtil.showToast(this@ReportEditActivity, "请填写详情描述")
                    return@setOnClickListener
                }

                // The loading dialog is closed only by the presenter's success or error callback.
                showLoadingDialog()
                mPresenter.startRequest(
                    orderData?.orderNo,
                    reportReasonSelectedId,
                    reportEditDesc.text.toString(),
                    reportEditImgRecycler.getResult()
                )
            } else {
                CommonUtil.showToast(this@ReportEditActivity, "请检查是否有未填内容")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result from the reason screen (request code 1) with data is accepted.
        // If the parcel lacks EXTRA_DATA, the reason text and ID both become null, and submit is
        // blocked again.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            val reasonBean = data.getParcelableExtra<ReportReasonItemBean>("EXTRA_DATA")
            reportEditReason.text = reasonBean?.reasonDetail
            reportEditReason.setTextColor(Color.parseColor("#222222"))
            reportReasonSelectedId = reasonBean?.reasonId

            showEditCommit(reportEditDesc.length())
        }
    }

    override fun editReportSuccess(data: ReportEditResponseBean?) {
        dismissLoading()
        // Opens the detail page for the new report number, then closes this editor so that going
        // back does not return to it.
        JumpUtil.gotoPath("/report/detail", bundleMap = hashMapOf("EXTRA_REPORT_DATA" to data?.reportNo))
        finish()
    }

    override fun editReportError(msg: String?) {
        dismissLoading()
        // A null message closes the dialog without any toast.
        msg?.let {
            CommonUtil.showToast(this@ReportEditActivity, it)
        }
    }

    override fun onBackPressed() {
        // The navigation icon also comes here. The dialog cannot be cancelled, so only the
        // positive button finishes the activity.
        val dialog = SkioAlertDialog.Builder(this@ReportEditActivity)
        dialog.message("确定要离开报备页面吗？")
        dialog.positiveText("确定")
        dialog.positiveListener(object : SkioAlertDialog.OnPositiveListener {
            override fun onClick(text: String?, dialog: SkioAlertDialog) {
                dialog.dismiss()
                finish()
            }
        })
        dialog.negativeText("取消")
        dialog.negativeTextColor(Color.parseColor("#07AFFF"))
        dialog.negativeListener(object : SkioAlertDialog.OnNegativeListener {
            override fun onClick(text: String?, dialog: SkioAlertDialog) {
                dialog.dismiss()
            }
        })
        dialog.cancelable(false)
        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the image picker's resources after the base teardown.
        reportEditImgRecycler.destroy()
    }
}
