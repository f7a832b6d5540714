/*
 * Shows the review state of a user's submitted profile data, read from a UserInfoAudit. The audit
 * either comes as the "AUDIT_RESULT" extra or, when that extra is missing, is fetched through
 * AuditStatusPresenter on each onResume. dealIntent passes the audit to updateStatus, which
 * finishes the screen for status 1 or inflates one of three panels into status_info. Every
 * instance shares the companion flag resumed: onResume sets it, start() checks it, and the edit
 * buttons and onDestroy clear it. Several panel buttons post the audit object itself on the
 * default EventBus before leaving.
 */
package com.dorrenor.module.personmodule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.extens.callSupportPhone
import com.dorrenor.module.personmodule.presenter.AuditStatusPresenter
import com.dorrenor.widget.progress.step.StepStatus
import com.dorrenor.widget.progress.step.StepStatusAware
import com.dorrenor.widget.progress.step.StepTrackingView
import com.dorrenor.widget.scroll.MaxHeightScrollScrollView
import com.bralevex.library.baselibrary.entity.UserInfoAudit
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.onClick
import org.greenrobot.eventbus.EventBus

@Route(path = "/person/user")
class UserDataAuditStatusActivity : BaseKoinActivity() {

    companion object {
        // True while an instance is in the foreground; start() does nothing then
        private var resumed : Boolean? = false

        fun start(context: Context, audit: UserInfoAudit?) {
            if (resumed == null || resumed == false) {
                val intent = Intent(context, UserDataAuditStatusActivity::class.java)
                intent.putExtra("AUDIT_RESULT", audit)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Created lazily on first access, which is in onResume when no audit extra is present; it
     * receives this activity and the base class's lxApi.
     */
    private val mPresenter: AuditStatusPresenter by lazy {
        AuditStatusPresenter(this, lxApi)
    }

    override fun getLayoutId(): Int = R.layout.activity_user_data_audit_status

    override fun getNavigationIcon(): Int? = R.drawable.ic_white_back

    override fun getBarTitle(): String = getString(R.string.str_user_data)

    override fun getNavigationListener(): (() -> Unit)? {
        return { onBackPressed() }
    }

    override fun dealIntent(intent: Intent) {
        super.dealIntent(intent)
        // A missing extra gives null, which updateStatus ignores, so status_info is left
        // unchanged.
        updateStatus(intent.getParcelableExtra("AUDIT_RESULT"))
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
    }

    override fun registerListener() {
        findViewById<TextView>(R.id.tv_support).onClick {
            callSupportPhone()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        resumed = false
        resumed = null
    }

    override fun onResume() {
        super.onResume()
        resumed = true

        // Only a screen opened without an audit extra asks the presenter, and it asks again on
        // every resume.
        if (intent.getParcelableExtra<UserInfoAudit>("AUDIT_RESULT") == null) {
            mPresenter.loadAuditStatus()
        }
    }

    fun updateStatus(audit: UserInfoAudit?) {
        if (audit != null) {
            // The panel area is cleared before the switch so that a repeated call replaces the
            // panel instead of stacking a second one; a status outside 1 to 4 therefore leaves the
            // area empty.
            findViewById<LinearLayout>(R.id.status_info).removeAllViews()
            when (audit.status) {
                1 -> {
                    finish()
                }
                2 -> showUnderway(audit)
                3 -> showSuccess(audit)
                4 -> showFailed(audit)
            }
        }
    }

    private fun showUnderway(audit: UserInfoAudit) {
        findViewById<ImageView>(R.id.status_icon).setImageDrawable(
            ContextCompat.getDrawable(
                this@UserDataAuditStatusActivity,
                R.drawable.img_audit_underway
            )
        )
        findViewById<TextView>(R.id.status_hint).text = "资料审核中"

        // The first step carries audit.createDate with SELECTED, the second embeds
        // audit.estimateAuditDate in its time with UNDERWAY, and the third has an empty time and
        // NORMAL.
        val data = ArrayList<TestStepProgressData>().apply {
            add(TestStepProgressData("发起资料完善申请", audit.createDate, StepStatus.SELECTED))
            add(TestStepProgressData("审核处理中", "预计${audit.estimateAuditDate}前审核完成", StepStatus.UNDERWAY))
            add(TestStepProgressData("审核通过/驳回", "", StepStatus.NORMAL))
        }

        val underway = View.inflate(this@UserDataAuditStatusActivity, R.layout.item_user_data_audit_underway, null)
        underway.findViewById<StepTrackingView>(R.id.step_view).setStep(data)
        // Posts the audit for EventBus subscribers, then opens the main activity through JumpUtil
        // and closes this screen.
        underway.findViewById<View>(R.id.go_back_home).onClick {
            EventBus.getDefault().post(audit)
            JumpUtil.gotoMainActivity(this)
            finish()
        }

        findViewById<LinearLayout>(R.id.status_info).addView(underway)
    }

    private fun showSuccess(audit: UserInfoAudit) {
        findViewById<ImageView>(R.id.status_icon).setImageDrawable(
            ContextCompat.getDrawable(
                this@UserDataAuditStatusActivity,
                R.drawable.img_audit_success
            )
        )
        findViewById<TextView>(R.id.status_hint).text = "资料已完善"

        val success = View.inflate(this@UserDataAuditStatusActivity, R.layout.item_user_data_audit_success, null)
        success.findViewById<View>(R.id.edit_info).onClick {
            // Cleared right away rather than left to onDestroy, because finish() destroys the
            // activity later and start() would still refuse to open a new instance in the
            // meantime.
            resumed = false
            EventBus.getDefault().post(audit)
            finish()
        }

        // Opens AccountActivity on top without finishing, so going back returns to this panel.
        success.findViewById<View>(R.id.check_info).onClick {
            startActivity(Intent(this@UserDataAuditStatusActivity, AccountActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.status_info).addView(success)
    }

    private fun showFailed(audit: UserInfoAudit) {
        findViewById<ImageView>(R.id.status_icon).setImageDrawable(
            ContextCompat.getDrawable(
                this@UserDataAuditStatusActivity,
                R.drawable.img_audit_failed
            )
        )

        findViewById<TextView>(R.id.status_hint).text = "资料待完善"

        val failed = View.inflate(this@UserDataAuditStatusActivity, R.layout.item_user_data_audit_failed, null)
        val failedReason = failed.findViewById<TextView>(R.id.failed_reason)

        val scrollView = failed.findViewById<MaxHeightScrollScrollView>(R.id.scroll_view)
        val scrollViewRoot = failed.findViewById<FrameLayout>(R.id.scroll_view_root)
        // Posted so that it runs after this method's addView has attached the panel; the root then
        // gets a fixed height equal to the scroll view's maxHeight in place of WRAP_CONTENT.
        scrollView.post {
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.height = scrollView.maxHeight
            scrollViewRoot.layoutParams = lp
        }
        failed.findViewById<View>(R.id.edit_failed_info).onClick {
            resumed = false
            EventBus.getDefault().post(audit)
            finish()
        }
        // Shows audit.unvalid as the failure reason text.
        failedReason.text = audit.unvalid

        findViewById<LinearLayout>(R.id.status_info).addView(failed)
    }

    /**
     * A step row handed to StepTrackingView.setStep; title and status are var in their
     * StepStatusAware overrides, while time is read-only and may be null.
     */
    data class TestStepProgressData(
        override var title: String,
        override val time: String?,
        override var status: StepStatus
    ) : StepStatusAware
}
