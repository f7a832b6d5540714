/*
 * Shows the appeal detail screen reached through the "/appeal/detail" route. onCreate first fills
 * the autowired fields from the intent. initData then asks the presenter to load the appeal using
 * mAppealId and mPunishDetail. setAppealDetail, the contract's view callback, fills the status,
 * order list, cause, date, content and photo sections. When the appeal can still be edited, it
 * also offers a button that opens "/appeal/edit" and closes this screen.
 */
package com.bralevex.library.appeal.detail.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.arch.mvp.CreatePresenter
import com.bralevex.library.CommonUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.appeal.R
import com.bralevex.library.appeal.detail.presenter.AppealDetailContract
import com.bralevex.library.appeal.detail.presenter.AppealDetailPresenter
import com.bralevex.library.appeal.edit.adapter.AppealOrderNoAdapter
import com.bralevex.library.appeal.list.bean.PunishDetail
import com.bralevex.library.appeal.view.AppealInfoView
import com.bralevex.library.baselibrary.base.mvp.MvpBaseBarActivity
import com.bralevex.library.baselibrary.viewgroup.gallerycamera.GalleryCameraView

@CreatePresenter(presenter = AppealDetailPresenter::class)
@Route(path = "/appeal/detail")
class AppealDetailActivity : MvpBaseBarActivity<AppealDetailContract.View, AppealDetailPresenter>(), AppealDetailContract.View {
    @JvmField
    @Autowired(name = "POSITION_DATA")
    var mPunishDetail: PunishDetail? = null

    @JvmField
    @Autowired(name = "REFRESH")
    var mRefresh = false

    @JvmField
    @Autowired(name = "PARAMS_ID")
    var mAppealId : Long = -1

    @JvmField
    @Autowired(name = "PUNISH_ID")
    var mPunishId : Long = -1

    override fun getLayoutId(): Int = R.layout.activity_appeal_detail_layout

    override fun initData(savedInstanceState: Bundle?) {
        presenter?.getAppealDetail(mAppealId, mPunishDetail)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the fields are already filled while the base
        // class's creation logic runs.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun registerListener() {
    }

    override fun initView() {
    }

    override fun getBarTitle(): String = "申诉详情"

    override fun getNavigationIcon(): Int?  = R.drawable.ic_white_back


    override fun getNavigationListener(): (() -> Unit) = {
        finish()
    }

    override fun showMvpLoading() = showLoadingDialog()

    override fun dismissMvpLoading() = dismissLoading()

    @SuppressLint("SetTextI18n")
    override fun setAppealDetail(appealDetail: PunishDetail?, punishDetail: PunishDetail?) {
        // The reedit root is only made visible here and never hidden, so a non-editable appeal
        // keeps whatever visibility the layout declares. The label is the update text when
        // appealState is 0, and the create text for any other state.
        if (appealDetail != null && appealDetail.appealEnable()) {
            findViewById<FrameLayout>(R.id.reedit_appeal_info_root).setVisibility(View.VISIBLE)

            findViewById<TextView>(R.id.reedit_appeal_info).text = if (0 == appealDetail.appealState) getString(R.string.str_update_appeal_info) else getString(R.string.str_create_appeal)
            findViewById<TextView>(R.id.reedit_appeal_info).setOnClickListener {
                // Before navigating, the punish order numbers are copied into orderNoList, and
                // appealId is taken from punishDetail, which is null if punishDetail is null. The
                // edit screen gets REFRESH false, and finish() removes this screen from the back
                // stack.
                appealDetail.orderNoList = appealDetail.punishOrderNoList
                appealDetail.appealId = punishDetail?.appealId
                ARouter.getInstance().build("/appeal/edit")
                    .withLong("PARAMS_ID", mPunishId)
                    .withInt("TYPE", appealDetail.punishType)
                    .withParcelable("POSITION_DATA", appealDetail)
                    .withBoolean("REFRESH", false)
                    .navigation()
                finish()
            }
        }

        // A null detail leaves every section below in its layout state.
        if (appealDetail == null) {
            return
        }

        findViewById<AppealInfoView>(R.id.punish_detail).setNewData(appealDetail, true)

        findViewById<ImageView>(R.id.audit_status)
            .setImageResource(
                appealDetail.getIconRes()
            )
        findViewById<TextView>(R.id.audit_status_hint)
            .text = appealDetail.appealStateShow
        findViewById<TextView>(R.id.audit_content).text = appealDetail.auditContent

        val orderNoList = appealDetail.appealOrderNoList
        // The order section is hidden for a null or empty list. Otherwise a fresh adapter and
        // layout manager are attached on each call before the list is shown.
        if (orderNoList.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.detail_order_list_root).visibility = View.GONE
        } else {
            val adapter = AppealOrderNoAdapter(true, R.color.black_222222)

            findViewById<LinearLayout>(R.id.detail_order_list_root).visibility = View.VISIBLE

            findViewById<RecyclerView>(R.id.appeal_order_list).also {
                it.layoutManager = LinearLayoutManager(this)
                it.adapter = adapter
            }

            adapter.setNewData(appealDetail.appealOrderNoList?: ArrayList())
        }

        findViewById<TextView>(R.id.appeal_cause).setText(appealDetail.appealTypeName)
        // Date and time are formatted separately and joined with one space, for example "<date>
        // <time>".
        findViewById<TextView>(R.id.appeal_date).setText("${appealDetail.appealDate?.let { CommonUtil.formatDate(it) }} ${appealDetail.appealDate?.let { CommonUtil.formatTime(it) }}")
        findViewById<TextView>(R.id.appeal_content).text = appealDetail.appealContent

        // The gallery view is initialised on every call, even when the photo section below ends up
        // hidden.
        findViewById<GalleryCameraView>(R.id.upload_image).init("upload_image", "PREVIEW_IMAGE", false, 6)

        // The photo section is visible only when appealPhotoList has at least one entry. That list
        // is then passed to the gallery view.
        if (appealDetail.appealPhotoList.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.photo_list_root).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.photo_list_root).visibility = View.VISIBLE

            findViewById<GalleryCameraView>(R.id.upload_image).setNewData(appealDetail.appealPhotoList)
        }
    }
}
