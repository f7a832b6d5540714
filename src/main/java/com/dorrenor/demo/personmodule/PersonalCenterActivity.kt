/*
 * Shows the signed-in driver's name and car number, a four-column grid of function entries, a
 * vertical list of activity banners and the driver's profile audit state. Both presenters are
 * created lazily, on first read of the delegated properties. initData asks mPresenter for the
 * audit, fills the header and builds both lists. Audit results come in through bindAuditInfo and
 * EventBus UserInfoAudit events, and a RefreshFunctionEvent reloads the grid. EventBus
 * registration happens in registerListener and is undone in onDestroy.
 */
package com.dorrenor.demo.personmodule

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dmap.api.ARouter
import com.dmap.api.EntryItem
import com.dmap.api.StatusBarUtil
import com.dmap.api.UserInfoManager
import com.dmap.api.click
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.event.RefreshFunctionEvent
import com.dorrenor.demo.personmodule.presenter.PersonalCenterPresenter
import com.dorrenor.widget.glide.ImageLoader
import com.dorrenor.widget.toast.ToastUtil
import com.dorrenor.widget.toolbar.CustomToolbar
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.entity.UserInfoAudit
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.covid.contract.CovidReportStatusContract
import com.bralevex.library.covid.entity.HealthStatusBean
import com.bralevex.library.covid.gotoReport
import com.bralevex.library.covid.presenter.CovidReportStatusPresenter
import com.bralevex.library.util.storage.SPUtil

import kotlinx.android.synthetic.main.activity_personal_center.*
import kotlinx.android.synthetic.main.item_activities.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/person/center")
class PersonalCenterActivity :  BaseKoinActivity(), CovidReportStatusContract.View {
    /**
     * Read through mPresenter, so the presenter and its repository are obtained on first use
     * rather than when the activity object is constructed.
     */
    private val presenterLazy = lazy { PersonalCenterPresenter(this, getRepository()) }

    /**
     * Null until initFunctionList runs, which is why the click handler and the refresh event reach
     * it through safe calls.
     */
    private var functionAdapter: FunctionAdapter? = null
    private val covidPresenterLazy = lazy { CovidReportStatusPresenter(this) }
    /**
     * Holds the last audit status seen, or -1 until onEvent or handleAuditStatus records one.
     */
    private var auditStatus = -1

    companion object {
        /**
         * Sent with the webview navigation; onActivityResult matches it to re-query the audit when
         * that screen returns.
         */
        const val REQUEST_CODE = 256
    }



    private fun initActivityList() {
        val fullLayoutManager = LinearLayoutManager(this)
        rvActivities.layoutManager = fullLayoutManager
        val dividerItemDecoration = DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        // The !! throws if the divider drawable cannot be resolved.
        dividerItemDecoration.setDrawable(
            ContextCompat.getDrawable(applicationContext, R.drawable.divider_transparent)!!
        )
        rvActivities.addItemDecoration(dividerItemDecoration)
        val activityAdapter = ActivityAdapter()
        activityAdapter.setNewData(mPresenter.getActivityList())
        activityAdapter.setOnItemClickListener { _, _, position ->
            val link = activityAdapter.data[position]
            // Entries without a path are ignored, so a tap on them does nothing.
            if (link != null && link.path != null) {
                JumpUtil.gotoPath(link.path, null, null, null, link.extra, null)
            }
        }
        rvActivities.adapter = activityAdapter
    }

    private fun initFunctionList() {
        val functions = mPresenter.getFunctionList()
        rvFunctions.layoutManager = GridLayoutManager(this, 4)
        functionAdapter = FunctionAdapter()
        functionAdapter?.setNewData(functions)
        functionAdapter?.setOnItemClickListener { _, _, position ->
            val link = functionAdapter?.data?.get(position)
            if (link != null && link.path != null) {
                // The health report entry is recognised by its display name, not its path. It goes
                // to covidPresenter, whose answer arrives in queryStatusSuccess or
                // queryStatusError.
                if (getString(R.string.str_health_report) == link.name) {
                    covidPresenter.queryHealthReportStatus()
                } else {
                    JumpUtil.gotoPath(link.path, null, null, null, link.extra, null)
                }
            }

            // Runs even when the path was null. The preference defaults to true, so only the first
            // tap on the health report entry clears it and hides that item's badge.
            if (getString(R.string.str_health_report) == link?.name && SPUtil.getBoolean("PROMPT_HEALTH_REPORT", true)) {
                SPUtil.putBoolean("PROMPT_HEALTH_REPORT", false)

                /*去掉红点,但补去掉url等*/
                link?.showBadge = false
                // Redraws only the tapped cell, not the whole grid.
                functionAdapter?.notifyItemChanged(position)
            }
        }
        rvFunctions.adapter = functionAdapter
    }

    /**
     * Binds each grid cell from an EntryItem. For a null item the icon argument falls back to -1
     * and the badge argument to false, while the name is set straight from item?.name.
     */
    class FunctionAdapter : BaseQuickAdapter<EntryItem<Int>, BaseViewHolder>(R.layout.item_route) {
        override fun convert(helper: BaseViewHolder, item: EntryItem<Int>?) {
            helper.c(R.id.img_function_logo, item?.icon ?: -1)
            helper.setText(R.id.txt_function_name, item?.name)
            helper.d(R.id.badge, item?.showBadge ?: false)
        }
    }

    class ActivityAdapter : BaseQuickAdapter<EntryItem<Int>, BaseViewHolder>(R.layout.item_activities) {
        override fun convert(helper: BaseViewHolder, item: EntryItem<Int>) {

            // The logo view is looked up on the item view, and only the item's icon is loaded into
            // it; the name is not shown.
            val activityLogo = helper.itemView?.activityLogo
            activityLogo?.let {
                ImageLoader.loadImage(it, item.icon)
            }

        }
    }

    private fun showDriverInfo() {

        // The header is filled from the user entity cached in UserInfoManager, not from a network
        // result.
        val entity = UserInfoManager.getInstance().getUserEntity()
        val userName = entity.name
        val textView = findViewById<TextView>(R.id.txt_driver_name)
        textView.text = userName

        val textView1 = findViewById<TextView>(R.id.txt_driver_num)
        val carNo = entity.carNo
        textView1.text = carNo


    }

    private val mPresenter: PersonalCenterPresenter  by presenterLazy
    private val covidPresenter: CovidReportStatusPresenter by covidPresenterLazy

    override fun getLayoutId(): Int = R.layout.activity_personal_center

    override fun registerListener() {
        EventBus.getDefault().register(this)
    }


    override fun initData(savedInstanceState: Bundle?) {
        // The audit query is issued before the lists are built. initFunctionList is what assigns
        // functionAdapter.
        mPresenter.queryUserInfoAudit()
        showDriverInfo()
        initFunctionList()
        initActivityList()
    }


    override fun initView() {
        StatusBarUtil.setSystemBarColors(this, ContextCompat.getColor(this, R.color.color_FAFBFE), ContextCompat.getColor(this, R.color.white))
        val view = findViewById<ImageView>(R.id.iv_navigation_icon)
        view.click {
            finish()
        }
    }

    override fun dealIntent(intent: Intent) {
    }

    override fun getToolbar(): CustomToolbar? {
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for REQUEST_CODE re-queries the audit, so the status label refreshes
        // after the profile webview is completed.
        if (REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            mPresenter.queryUserInfoAudit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Replaces the grid data with a fresh list from the presenter. It does nothing if the grid has
     * not been built yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshFunctionEvent) {
        functionAdapter?.setNewData(mPresenter.getFunctionList())
    }

    override fun queryStatusError(msg: String?) {
        msg?.let { ToastUtil.show(it) }
    }

    override fun queryStatusSuccess(data: HealthStatusBean?) {
        /**进入上报界面 */
        JumpUtil.gotoReport(data?.status, CommonCacheModel.getInstance().getCommonConfig().brandName?:" ")
    }


    /**
     * Status 2 closes this screen. Statuses 3 and 4 open the audit status screen without audit
     * data and, when a completeInfo URL is configured, also open it in the webview for a result.
     * Any other status is only recorded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserInfoAudit) {
        auditStatus = event.status
        when (event.status) {
            2 -> {
                finish()
            }
            3, 4 -> {
                UserDataAuditStatusActivity.launch(this, null)
                val completeInfo = CommonCacheModel.getInstance().getCommonConfig().completeInfo
                if (completeInfo != null) {
                    ARouter.getInstance().build("/app/webview").withString("url", completeInfo).navigation(this, REQUEST_CODE)
                }
            }
        }
    }
    /**
     * While the driver's work status is ONLINE, this only shows a toast asking them to finish the
     * shift before completing their details. Otherwise, a status other than 1 opens the status
     * screen with the audit. Status 1 opens it with null, then opens the completeInfo webview
     * under REQUEST_CODE.
     */
    private fun handleAuditStatus(audit: UserInfoAudit) {
        auditStatus = audit.status
        if (UserInfoManager.getInstance().getWorkStatus() == UserEntity.WorkStatus.ONLINE) {
            ToastUtil.showShort(this@PersonalCenterActivity, "请收车后在完善资料")
            return
        }
        if (audit.status != 1) {
            UserDataAuditStatusActivity.launch(this@PersonalCenterActivity, audit)
        } else {
            UserDataAuditStatusActivity.launch(this@PersonalCenterActivity, null)
            val completeInfo = CommonCacheModel.getInstance().getCommonConfig().completeInfo
            if (completeInfo != null) {
                ARouter.getInstance().build("/app/webview").withString("url", completeInfo).navigation(this@PersonalCenterActivity, REQUEST_CODE)
            }
        }
    }
    /**
     * Both click listeners capture this result, so each call replaces the audit handled on tap.
     * Statuses 1 and 4 show the hint and a red "to be completed" label. Status 2 shows an orange
     * "under review" label, and 3 a green "completed" label. Any other status hides both views.
     */
    fun bindAuditInfo(result: UserInfoAudit) {
        audit_hint.setOnClickListener { handleAuditStatus(result) }
        user_info.setOnClickListener { handleAuditStatus(result) }
        when (result.status) {
            1 -> {
                audit_hint.visibility = View.VISIBLE
                user_info_audit.text = "资料待完善"
                user_info_audit.setTextColor(resources.getColor(R.color.color_FF3B30))
                user_info_audit.visibility = View.VISIBLE
            }
            4 -> {
                audit_hint.visibility = View.VISIBLE
                user_info_audit.text = "资料待完善"
                user_info_audit.setTextColor(resources.getColor(R.color.color_FF3B30))
                user_info_audit.visibility = View.VISIBLE
            }
            2 -> {
                audit_hint.visibility = View.GONE
                user_info_audit.text = "资料审核中"
                user_info_audit.setTextColor(resources.getColor(R.color.color_FF8207))
                user_info_audit.visibility = View.VISIBLE
            }
            3 -> {
                audit_hint.visibility = View.GONE
                user_info_audit.text = "资料已完善"
                user_info_audit.setTextColor(resources.getColor(R.color.text_green))
                user_info_audit.visibility = View.VISIBLE
            }
            else -> {
                audit_hint.visibility = View.GONE
                user_info_audit.visibility = View.GONE
            }
        }
    }
}
