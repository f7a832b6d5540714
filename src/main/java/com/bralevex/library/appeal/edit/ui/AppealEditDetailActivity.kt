/*
 * Lets the user file a new appeal, or resubmit an existing one, against a punishment record. The
 * mode depends on whether a PunishDetail came in the route extras. If it did, the form fills from
 * it and every input goes into mEditParamsBuilder. If not, the presenter loads the detail by
 * mPunishId and type, and inputs go into mParamsBuilder. Trips, cause, description and photos each
 * write into the active builder as they change, and the commit button builds the params and hands
 * them to the presenter.
 */
package com.bralevex.library.appeal.edit.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.dorrenor.widget.text.TextChangeListener
import com.bralevex.arch.mvp.CreatePresenter
import com.bralevex.library.appeal.R
import com.bralevex.library.appeal.edit.bean.AppealCauseBean
import com.bralevex.library.appeal.edit.bean.EditAppealParams
import com.bralevex.library.appeal.edit.presenter.AppealEditDetailContract
import com.bralevex.library.appeal.edit.presenter.AppealEditDetailPresenter
import com.bralevex.library.appeal.list.bean.PunishDetail
import com.bralevex.library.baselibrary.base.mvp.MvpBaseBarActivity
import com.bralevex.library.CommonUtil
import com.alibaba.android.arouter.launcher.ARouter
import kotlinx.android.synthetic.main.activity_appeal_edit_layout.*
import java.util.ArrayList

@Route(path = "/appeal/edit")
@CreatePresenter(presenter = AppealEditDetailPresenter::class)
class AppealEditDetailActivity :
    MvpBaseBarActivity<AppealEditDetailContract.View, AppealEditDetailPresenter>(),
    AppealEditDetailContract.View {

    /**
     * Set only when the caller passes an existing record. Its nullness decides, everywhere in this
     * class, which of the two builders receives input and which presenter call commit makes.
     */
    @JvmField
    @Autowired(name = "POSITION_DATA")
    var mPunishDetail: PunishDetail? = null

    /**
     * Passed unchanged to the presenter, both when loading the detail and when uploading.
     */
    @JvmField
    @Autowired(name = "TYPE")
    var type: Int = 0

    /**
     * 处罚ID
     */
    @JvmField
    @Autowired(name = "PARAMS_ID")
    var mPunishId: Long = -1

    /**
     * 选择的tid
     */
    private var list = ArrayList<String>()

    /**
     * Collects the inputs when no PunishDetail was passed in. Its punish ID comes from the loaded
     * detail's id.
     */
    private val mParamsBuilder: EditAppealParams.Builder by lazy(AppealEditDetailActivityNewParamsBuilderFactory)

    /**
     * Collects the inputs when a PunishDetail was passed in. Its punish ID comes from the injected
     * mPunishId and its appeal ID from the detail, or -1 when the detail has none.
     */
    private val mEditParamsBuilder: EditAppealParams.Builder by lazy(AppealEditDetailActivityEditParamsBuilderFactory)

    /**
     * 举报编辑内容最大限制
     */
    private val MAX_EDIT_LEN = 100

    /**
     * The cause code is the order code plus one (3001), so onActivityResult can tell the two
     * picker results apart.
     */
    companion object {
        /**
         * 选择行程请求码
         */
        const val SELECT_ORDER_REQUEST_CODE = 3000

        /**
         * 应诉原因请求码
         */
        const val SELECT_CAUSE_REQUEST_CODE = SELECT_ORDER_REQUEST_CODE + 1
    }

    override fun getBarTitle(): String {
        return "处置申诉"
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): () -> Unit {
        return AppealEditDetailActivityGetNavigationListenerClosure(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_appeal_edit_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the @Autowired fields already hold the passed
        // values when the rest of creation reads them.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)

    }

    override fun initView() {
        // The filter lets in one character more than MAX_EDIT_LEN, so the text listener can see
        // the overflow, undo it and show the toast. A filter at exactly 100 would drop the extra
        // character silently.
        appeal_describe.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_EDIT_LEN + 1))

        upload_image.init("appeal_pic", "GALLERY_CAMERA", true, 6)
        // On each picker callback, the whole current photo result replaces the photo list in
        // whichever builder is active.
        upload_image.setCallback { _: Int, _: String, _: Int ->
            if (null != mPunishDetail) {
                mEditParamsBuilder.buildAppealPhoto(upload_image.getResult() as ArrayList<String>)
            } else {
                mParamsBuilder.buildAppealPhoto(upload_image.getResult() as ArrayList<String>)
            }
        }
    }

    override fun showMvpLoading() {
        showLoadingDialog()
    }

    override fun dismissMvpLoading() {
        dismissLoading()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A passed-in detail fills the form at once. Otherwise the presenter is asked to load it,
        // and setPunishDetail, being part of the View contract, receives the result.
        this.mPunishDetail?.let {
            setPunishDetail(it)
        } ?: run {
            presenter?.getPunishDetail(this@AppealEditDetailActivity.mPunishId, this@AppealEditDetailActivity.type)
        }
    }

    override fun registerListener() {
        appeal_describe.addTextChangedListener(object : TextChangeListener {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val contentLen = s?.length ?: 0
                if (contentLen > MAX_EDIT_LEN) {
                    // Example: at 100 characters the user types at index 50, so the length becomes
                    // 101 and selectionStart becomes 51. The character at index 50 is removed and
                    // the cursor returns to 50.
                    if (appeal_describe.selectionStart < MAX_EDIT_LEN + 1) {
                        val selectionStart = appeal_describe.selectionStart
                        val newContent =
                            s!!.subSequence(0, selectionStart - 1).toString() +
                                    s.subSequence(selectionStart, s.length).toString()
                        appeal_describe.setText(newContent)
                        appeal_describe.setSelection(selectionStart - 1)
                    } else {
                        // With the cursor past index 100 (typing at the end), the text is cut back
                        // to its first 100 characters.
                        appeal_describe.setText(s!!.subSequence(0, 100).toString())
                        appeal_describe.setSelection(MAX_EDIT_LEN)
                    }
                    // The setText calls above re-run this listener with 100 characters, so the
                    // counter is refreshed through the else branch below.
                    CommonUtil.showToast(this@AppealEditDetailActivity, "不可超过规定字数")
                } else {
                    showDescEditNum(contentLen)
                }
            }
        })

        CommonUtil.setClickListener(select_cause) {
            ARouter.getInstance()
                .build("/appeal/cause")
                .navigation(this@AppealEditDetailActivity, SELECT_CAUSE_REQUEST_CODE)
        }

        CommonUtil.setClickListener(commit_btn) {
            when {
                // A null build means nothing is submitted.
                null != mPunishDetail -> {
                    mEditParamsBuilder.buildAppealContent(appeal_describe.text.toString().trim())
                    val build = mEditParamsBuilder.build()
                    if (null != build) {
                        // appealState 4 sends the record through uploadAppeal like a new appeal.
                        // Any other state resubmits it through editAppeal.
                        if (mPunishDetail?.appealState == 4) {
                            presenter?.uploadAppeal(build, mPunishDetail, type)
                        } else {
                            //重新申诉
                            presenter?.editAppeal(build, mPunishDetail)
                        }
                    }
                }
                else -> {
                    mParamsBuilder.buildAppealContent(appeal_describe.text.toString().trim())
                    val build = mParamsBuilder.build()
                    if (null != build) {
                        presenter?.uploadAppeal(build, mPunishDetail, type)
                    }
                }
            }

        }
    }

    /**
     * The empty body means the system back press does nothing on this screen.
     */
    override fun onBackPressed() {
    }

    /**
     * 设置申诉基本信息
     */
    override fun setPunishDetail(detail: PunishDetail?) {
        detail?.let {
            //是否过期
            if (it.punishState == -1) {
                // A punishState of -1 marks the record as overdue. The form is still filled after
                // the dialog is requested.
                presenter?.showOverdueDialog()
            }

            // The record's stored trip selection becomes the starting selection, or an empty list
            // when it has none.
            list = if (it.appealOrderNoList != null) it.appealOrderNoList as ArrayList<String> else ArrayList()
            //行程默认选择
            showOrderSelected()

            //申诉说明
            if (!TextUtils.isEmpty(it.appealContent)) {
                appeal_describe.setText(it.appealContent)
                showDescEditNum(it.appealContent!!.length)
            }

            //申诉图片默认选择
            if (null != this.mPunishDetail && null != it.appealPhotoList && it.appealPhotoList!!.isNotEmpty()) {
                upload_image.setNewData(it.appealPhotoList)
                mEditParamsBuilder.buildAppealPhoto(
                    if (it.originalAppealPhotoList != null) it.originalAppealPhotoList as ArrayList<String> else ArrayList()
                )
            }

            //申诉原因
            showCaseSelected(AppealCauseBean(it.appealTypeId, it.appealTypeName))

            // The mode is read from the injected field, not from detail. A detail loaded by the
            // presenter therefore always goes into mParamsBuilder.
            if (null != this.mPunishDetail) {
                mEditParamsBuilder.buildPunishId(mPunishId)
                mEditParamsBuilder.buildAppealId(it.appealId ?: -1)
            } else {
                mParamsBuilder.buildPunishId(it.id)
            }

            //违规信息
            punish_detail.setNewData(it, false)

            //行程
            if (it.getOrderList(false).isNullOrEmpty()) {
                select_order_root.visibility = View.GONE
                select_order_divider.visibility = View.GONE
            } else {
                select_order_root.visibility = View.VISIBLE
                select_order_divider.visibility = View.VISIBLE
                // The listener is set here because it needs this detail's order list. It also
                // passes the current selection, so the picker starts from it and returns its
                // result under the same key.
                CommonUtil.setClickListener(select_order) {
                    ARouter.getInstance()
                        .build("/appeal/select")
                        .withStringArrayList("PARAMS_ORDER_LIST", it.getOrderList(false) as ArrayList<String>)
                        .withSerializable("ORDER_WITHDRAWN_MEMO", list)
                        .navigation(this@AppealEditDetailActivity, SELECT_ORDER_REQUEST_CODE)
                }
            }
        }
    }

    /**
     * 申诉行程选择
     */
    private fun showOrderSelected() {
        // Example: three selected trips show "已选择3个行程" in dark text, while an empty list shows
        // "请选择" in grey.
        select_order.text = if (list.isEmpty()) "请选择" else "已选择" + list.size + "个行程"
        val textColor = ContextCompat.getColor(
            this@AppealEditDetailActivity,
            if (list.isNotEmpty()) R.color.black_222222 else R.color.gary_C4C4C6
        )
        select_order.setTextColor(textColor)

        // The whole list is written again on each call, so the builder always holds the latest
        // selection.
        if (null != mPunishDetail) {
            mEditParamsBuilder.buildOrderNo(list)
        } else {
            mParamsBuilder.buildOrderNo(list)
        }
    }

    /**
     * 设置申诉原因
     */
    private fun showCaseSelected(selectedData: AppealCauseBean?) {
        select_cause.text = selectedData?.name ?: "请选择"
        // The text colour changes only when a name exists. A missing name leaves the current
        // colour as it is.
        if (!TextUtils.isEmpty(selectedData?.name)) select_cause.setTextColor(
            ContextCompat.getColor(this@AppealEditDetailActivity, R.color.black_222222)
        )

        // The cause is written to the builder even when it is null, replacing any earlier choice.
        if (null != mPunishDetail) {
            mEditParamsBuilder.buildAppealCause(selectedData)
        } else {
            mParamsBuilder.buildAppealCause(selectedData)
        }
    }

    /**
     * 内容输入个数校验
     */
    private fun showDescEditNum(len: Int?) {
        val contentLen = len ?: 0
        // Example: 37 characters give "37/100", so the span colours only indices 0 to 2, the count
        // before the slash.
        val tip = "$contentLen/${MAX_EDIT_LEN}"
        val info = SpannableString(tip)
        when (contentLen) {
            // Exactly MAX_EDIT_LEN switches the box to the error background and a red count. The
            // listener never lets the length stay above it.
            MAX_EDIT_LEN -> {
                this@AppealEditDetailActivity.reportEditDescContainer.setBackgroundResource(R.drawable.shape_appeal_edit_error)
                info.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF3B30")),
                    0,
                    tip.indexOf("/"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            0 -> {//没有输入内容
                this@AppealEditDetailActivity.reportEditDescContainer.setBackgroundResource(R.drawable.shape_appeal_edit_normal)
                info.setSpan(
                    ForegroundColorSpan(Color.parseColor("#999999")),
                    0,
                    tip.indexOf("/"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            else -> {
                this@AppealEditDetailActivity.reportEditDescContainer.setBackgroundResource(R.drawable.shape_appeal_edit_normal)
                info.setSpan(
                    ForegroundColorSpan(Color.parseColor("#222222")),
                    0,
                    tip.indexOf("/"),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        appeal_describe_count.setText(info)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed pickers leave the current selection and builders unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                SELECT_ORDER_REQUEST_CODE -> {
                    if (data != null && data.hasExtra("ORDER_WITHDRAWN_MEMO")) {
                        val data =
                            data.getSerializableExtra("ORDER_WITHDRAWN_MEMO") as ArrayList<String>
                        // The returned list replaces the selection rather than being merged with
                        // it, and showOrderSelected pushes it into the builder.
                        this.list = data
                        showOrderSelected()
                    }
                }

                SELECT_CAUSE_REQUEST_CODE -> {
                    if (data != null && data.hasExtra("appeal_cause")) {
                        val data = data.getParcelableExtra<AppealCauseBean>("appeal_cause")
                        // A missing parcelable passes null, which resets the label and clears the
                        // cause in the builder.
                        showCaseSelected(data)
                    }
                }
            }
        }
    }

    override fun softInputClickOutsideAutoDismiss(): Boolean {
        return true
    }

}
