/*
 * Shows a commitment letter filled from the cached user and the brand name passed in the launch
 * intent, and lets the user decline or accept it. Declining just closes the page. Accepting first
 * clears the PROMPT_COMMITMENT preference, then asks CovidReportStatusPresenter for the health
 * report status. Its success callback hands that status to gotoReport, which no longer routes back
 * here, and then closes this page.
 */
package com.bralevex.library.covid

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.library.CommonUtil
import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.covid.contract.CovidReportStatusContract
import com.bralevex.library.covid.entity.HealthStatusBean
import com.bralevex.library.covid.presenter.CovidReportStatusPresenter
import com.bralevex.library.util.storage.SPUtil
import java.text.SimpleDateFormat
import java.util.Date

@Route(path = "/covid/commitment")
class CommitmentActivity : BaseBarActivity(), CovidReportStatusContract.View {

    /**
     * Built on first use, which is the first tap on the agree button; the presenter reports back
     * through queryStatusError and queryStatusSuccess.
     */
    private val mPresenter: CovidReportStatusPresenter by lazy {
        CovidReportStatusPresenter(this)
    }

    /**
     * Set by dealIntent from EXTRA_BRAND_NAME, which gotoReport and gotoReportEdit put in; it
     * becomes null when the extra is absent and is inserted twice into the letter text.
     */
    private var mBrandName: String? = ""

    override fun dealIntent(intent: Intent) {
        mBrandName = intent.getStringExtra("EXTRA_BRAND_NAME")
    }

    override fun statusBarColor(): Int {
        return ContextCompat.getColor(this,
            R.color.color_F7F7F7
        )
    }

    override fun getBarTitle(): String {
        return ""
    }

    override fun isBarDarkMode(): Boolean {
        return false
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_black_back
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_commitment
    }

    override fun isGradientStatusBar(): Boolean {
        return false
    }

    override fun getNavigationListener(): (() -> Unit)? {
        return {
            closeActivity()
        }
    }

    override fun initView() {
        val user = UserCacheModel.getInstance().user
        findViewById<TextView>(R.id.tv_name)?.text = getString(R.string.placeholder_myself_name, user.name)
        findViewById<TextView>(R.id.tv_id_number)?.text = getString(R.string.placeholder_id_number, user.idcard)
        // A car number fills both the brand line and the number line; without one, both lines are
        // hidden rather than shown empty.
        user.carNo?.let { carNo ->
            findViewById<TextView>(R.id.tv_car_brand)?.text = getString(R.string.placeholder_car_brand, carNo)
            findViewById<TextView>(R.id.tv_car_number)?.text = getString(R.string.placeholder_car_number, carNo)
        } ?: run {
            findViewById<TextView>(R.id.tv_car_brand)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_car_number)?.visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_acceptor)?.text = getString(R.string.placeholder_acceptor, user.name)
        // Stamps the letter with the device's current date as year-month-day, in the default time
        // zone.
        findViewById<TextView>(R.id.tv_commit_date)?.text =
                getString(R.string.placeholder_commit_date,
                        SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis()))
                )
        findViewById<TextView>(R.id.tv_commitment_letter_content2)?.text =
                getString(R.string.str_commitment_letter_content2, mBrandName, mBrandName)
    }

    override fun registerListener() {
        findViewById<Button>(R.id.btn_disagree)?.setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btn_agree_and_authorize)?.setOnClickListener {
            // Cleared before the query so that the gotoReport call in queryStatusSuccess opens the
            // report pages instead of this page again; the flag stays cleared even if the query
            // fails.
            SPUtil.putBoolean("PROMPT_COMMITMENT", false)

            mPresenter.queryHealthReportStatus()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    /**
     * On failure the page stays open, so the user can tap agree again; a null message shows no
     * toast.
     */
    override fun queryStatusError(msg: String?) {
        msg?.let {
            CommonUtil.showToast(this, it)
        }
    }

    /**
     * Status -1 opens the edit page and 0, 1 or 2 opens the result page; null data or any other
     * status opens nothing, yet this page still finishes.
     */
    override fun queryStatusSuccess(data: HealthStatusBean?) {
        val healthReportStatus = data?.status
        JumpUtil.gotoReport(healthReportStatus)

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Repaints the toolbar background in the same color as the status bar.
        mToolbar?.let {
            it.findViewById<RelativeLayout>(R.id.rl_toolbar)?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_F7F7F7
                )
            )
        }
    }
}
