/*
 * Shows a driver's personal centre screen with their name and car number, a four-column grid of
 * function entries, an optional list of activity banners and a hint that reflects the review
 * status of their profile. initData asks PersonalCenterPresenter for the review status and the
 * activities, while bindAuditHint and setActivities bind a status and a list to the views. The
 * screen is registered with EventBus from registerListener until onDestroy, so a ClearTypeEvent
 * rebuilds the menu and a UserInfoAudit event can trigger navigation. Tapping the health report
 * entry goes through CovidReportStatusPresenter, whose results arrive in queryStatusSuccess and
 * queryStatusError. The profile completion web page is opened with request code 256, and a
 * successful return reloads the review status.
 */
package com.dorrenor.module.personmodule

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.event.ClearTypeEvent
import com.torsavio.module.basecommon.response.driver.PersonalActivitiesResponse
import com.dorrenor.module.personmodule.presenter.PersonalCenterPresenter
import com.dorrenor.widget.glide.ImageLoader
import com.dorrenor.widget.toast.ToastUtil
import com.dorrenor.widget.toolbar.CustomToolbar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevex.library.FunctionItem
import com.bralevex.library.LocationRepository
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.SystemBarColorHelper
import com.bralevex.library.onClick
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

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/person/center")
class PersonalCenterActivity : BaseKoinActivity(), CovidReportStatusContract.View {

    /**
     * Created lazily on first use in initData and given this screen and lxApi.
     */
    private val mPresenter: PersonalCenterPresenter by lazy {
        PersonalCenterPresenter(this, lxApi)
    }

    /**
     * Used only in the grid's click listener, so it is built only when the health report entry is
     * first tapped.
     */
    private val covidPresenter: CovidReportStatusPresenter by lazy {
        CovidReportStatusPresenter(this)
    }

    /**
     * Stays null until bindFunctions runs, so the safe calls in the ClearTypeEvent handler make an
     * earlier event do nothing.
     */
    private var functionAdapter: FunctionAdapter? = null

    override fun getLayoutId() = R.layout.activity_personal_center


    override fun registerListener() {
        // Both onEvent subscribers depend on this registration, which is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Both loads are started before the driver info and the menu are bound from local data.
        mPresenter.loadAuditStatus()
        mPresenter.loadActivities()
        bindDriverInfo()
        bindFunctions()
    }

    override fun initView() {
        SystemBarColorHelper.setBarColors(
            this,
            ContextCompat.getColor(this, R.color.color_FAFBFE), ContextCompat.getColor(this, R.color.white)
        )
        // Closes the screen from the layout's own back icon, since getToolbar supplies no
        // CustomToolbar.
        val iv_navigation_icon: ImageView = findViewById(R.id.iv_navigation_icon)
        iv_navigation_icon.onClick {
            finish()
        }
    }

    override fun getToolbar(): CustomToolbar? {
        return null
    }

    override fun dealIntent(intent: Intent) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 256 is the request code used when the completion web page is opened. Only an OK result
        // reloads the status, so backing out leaves the hint unchanged.
        if (256 == requestCode && Activity.RESULT_OK == resultCode) {
            mPresenter.loadAuditStatus()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ClearTypeEvent) {
        // Replaces the whole grid with a freshly built item list.
        functionAdapter?.setNewData(mPresenter.buildMenuItems())
    }

    fun setActivities(list: List<PersonalActivitiesResponse>) {
        bindActivities(list)
    }

    fun bindAuditHint(result: UserInfoAudit) {
        // The hint and the user info area share one handler that captures this result. A later
        // call replaces both listeners with ones bound to the newer result.
        audit_hint.setOnClickListener {
            checkAuditStatus(result)
        }
        user_info.setOnClickListener {
            checkAuditStatus(result)
        }
        // Status 1 or 4 shows the hint and red text, 2 shows orange text and 3 shows green text,
        // and any other value hides both views. For example, status 2 hides audit_hint but shows
        // the orange label.
        when (result.status) {
            1, 4 -> {
                audit_hint.visibility = View.VISIBLE
                user_info_audit.text = "资料待完善"
                user_info_audit.setTextColor(resources.getColor(R.color.color_FF3B30))
                user_info_audit.visibility = View.VISIBLE
            }
            2 -> {
                user_info_audit.setTextColor(resources.getColor(R.color.color_FF8207))
                audit_hint.visibility = View.GONE
                user_info_audit.text = "资料审核中"
                user_info_audit.visibility = View.VISIBLE
            }
            3 -> {
                user_info_audit.setTextColor(resources.getColor(R.color.text_green))
                audit_hint.visibility = View.GONE
                user_info_audit.text = "资料已完善"
                user_info_audit.visibility = View.VISIBLE
            }
            else -> {
                audit_hint.visibility = View.GONE
                user_info_audit.visibility = View.GONE
            }
        }
    }

    private fun checkAuditStatus(audit: UserInfoAudit) {
        // This check comes first. While the work status is ONLINE, only a toast is shown and
        // nothing opens, whatever the review status.
        val workStatus = LocationRepository.getInstance().workStatus
        if (workStatus === UserEntity.WorkStatus.ONLINE) {
            ToastUtil.show(this, "请收车后在完善资料")
        } else if (audit.status != 1) {
            UserDataAuditStatusActivity.start(this, audit)
        } else {
            UserDataAuditStatusActivity.start(this, null)
            // The web page opens only when a completeInfo URL is configured, and its result
            // returns to onActivityResult with code 256.
            val completeInfo = CommonCacheModel.getInstance().commonConfig.completeInfo
            completeInfo?.let {
                ARouter.getInstance().build("/app/webview")
                    .withString("url", completeInfo)
                    .navigation(this, 256)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserInfoAudit) {
        // Status 2 closes this screen. Statuses 3 and 4 open the status screen without an audit
        // and then the completion web page, like status 1 in checkAuditStatus. Other values are
        // ignored.
        when (event.status) {
            2 -> {
                finish()
            }
            3, 4 -> {
                UserDataAuditStatusActivity.start(this, null)
                val completeInfo = CommonCacheModel.getInstance().commonConfig.completeInfo
                completeInfo?.let {
                    ARouter.getInstance().build("/app/webview")
                        .withString("url", completeInfo)
                        .navigation(this, 256)
                }
            }
            else -> {
            }
        }
    }

    private fun bindDriverInfo() {
        // Read once from the cached user entity when the screen starts and not refreshed
        // afterwards.
        val userEntity = LocationRepository.getInstance().userEntity
        txt_driver_name.text = userEntity.name
        txt_driver_num.text = userEntity.carNo
    }

    private fun bindFunctions() {
        val menuItems = mPresenter.buildMenuItems()
        rvFunctions.layoutManager = GridLayoutManager(this, 4)
        functionAdapter = FunctionAdapter()
        functionAdapter?.setNewData(menuItems)
        // The item is read from the adapter's current data, so the lookup stays correct after a
        // ClearTypeEvent has replaced the list.
        functionAdapter?.setOnItemClickListener { _, _, position ->
            val item = functionAdapter?.data?.get(position)
            // A tap on an entry without a route does nothing here, including on the health report
            // entry. The health report entry is matched by its title and queries its status
            // instead of jumping directly.
            if (item != null && item.route != null) {
                if (getString(R.string.str_health_report) == item.title) {
                    //request health resport status
                    covidPresenter.queryHealthReportStatus()
                } else {
                    JumpUtil.gotoPath(item.route, bundle = item.params)
                }
            }
            // This runs whether or not the entry has a route.
            if (getString(R.string.str_health_report) == item?.title) {
                // the badge on the health report entry is shown only until it is first opened
                if (SPUtil.getBoolean("PROMPT_HEALTH_REPORT", true)) {
                    // The stored flag defaults to true, so only the first tap clears it and
                    // redraws that single cell.
                    SPUtil.putBoolean("PROMPT_HEALTH_REPORT", false)
                    item?.badge = false
                    functionAdapter?.notifyItemChanged(position)
                }
            }

        }
        rvFunctions.adapter = functionAdapter
    }

    private fun bindActivities(list: List<PersonalActivitiesResponse>?) {
        // A null or empty list leaves rv_activities without any adapter or layout manager.
        if (list.isNullOrEmpty()) {
            return
        }
        val activitiesAdapter = ActivitiesAdapter()

        rv_activities.layoutManager = LinearLayoutManager(this)
        rv_activities.adapter = activitiesAdapter
        activitiesAdapter.setNewData(list)
        activitiesAdapter.setOnItemClickListener { _, _, position ->
            list[position]?.let {
                it.jumpUrl?.let { it1 ->
                    JumpUtil.gotoWebview(it1)
                }
            }
        }
    }

    class ActivitiesAdapter : BaseQuickAdapter<PersonalActivitiesResponse, BaseViewHolder>(R.layout.item_activities) {
        override fun convert(helper: BaseViewHolder, item: PersonalActivitiesResponse) {
            val iv_picture = helper.itemView.findViewById<ImageView>(R.id.iv_picture)
            // Only the picture is bound, loaded with rounded corners.
            iv_picture?.let { ImageLoader.loadRoundedCornersDefault(it, item.pictureUrl) }
        }
    }

    class FunctionAdapter : BaseQuickAdapter<FunctionItem<Int>, BaseViewHolder>(R.layout.item_route) {

        override fun convert(helper: BaseViewHolder, item: FunctionItem<Int>?) {
            // A null item gets -1 as its icon resource, no title and a hidden badge.
            helper.setImageResource(R.id.img_function_logo, item?.icon ?: -1)
            helper.setText(R.id.txt_function_name, item?.title)
            helper.setVisible(R.id.badge, item?.badge ?: false)
        }
    }

    override fun queryStatusError(msg: String?) {
        // A null message is dropped without any toast.
        if (msg != null)
            ToastUtil.show(msg)
    }
    
    override fun queryStatusSuccess(data: HealthStatusBean?) {
        // Passes the report status and the configured brand name to gotoReport, using a single
        // space when no name is configured.
        JumpUtil.gotoReport(data?.status, CommonCacheModel.getInstance().commonConfig.brandName?:" ")
    }

}
