/*
 * Shows the outcome of a submitted health declaration and offers follow-up actions. ARouter fills
 * reportId before the base class's onCreate runs. initData then builds the presenter, shows a
 * loading dialog and asks for the report's status. The presenter answers through renderView or
 * onError. renderView dismisses the loading dialog, fills in the icon, title and description, and
 * stores the complaint count. The complain click handler later reads that count.
 */
package com.bralevex.library.covid

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.library.CommonUtil
import com.bralevex.library.DialogManager
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.covid.contract.CovidReportSuccessView
import com.bralevex.library.covid.entity.ReportFinish
import com.bralevex.library.covid.presenter.CovidReportFinishPresenter
import androidx.core.content.ContextCompat

@Route(path = "/covid/result")
class CovidReportFinishActivity : BaseBarActivity(), CovidReportSuccessView {

    /**
     * Injected from the "EXTRA_DATA" route extra, and stays null when the caller omits it.
     */
    @Autowired(name = "EXTRA_DATA")
    @JvmField
    var reportId: String? = null


    private var mPresenter: CovidReportFinishPresenter? = null
    /**
     * Written only by renderView and read when the complaint dialog text is built, so it is 0
     * until a status arrives.
     */
    private var mComplainCount = 0

    override fun getLayoutId(): Int = R.layout.activity_report_finish

    override fun getBarTitle(): String = "健康申报"

    override fun initData(savedInstanceState: Bundle?) {
        mPresenter = CovidReportFinishPresenter(this, reportId, this)
        showLoadingDialog()
        // A missing id is sent to the presenter as an empty string rather than null.
        mPresenter?.loadStatus(reportId ?: "")
    }

    override fun navigationBarColor(): Int = ContextCompat.getColor(this, R.color.dark_title_bar)

    override fun isGradientStatusBar(): Boolean = true

    override fun isBarDarkMode(): Boolean = true

    override fun initView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection has to come before super.onCreate so that reportId is already set when the
        // base setup runs.
        ARouter.getInstance()
            .inject(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Back is swallowed, so the page is left only through its buttons or the error dialog's exit.
     */
    override fun onBackPressed() {
        // Do nothing
    }

    /**
     * Retry runs the supplied callback, if there is one; exit closes this screen.
     */
    override fun onError(msg: String, function: (() -> Unit)?) {
        DialogManager.showSkioConfirm(
            this@CovidReportFinishActivity, msg,
            "重试", "退出",
            { function?.let { it() } },
            { finish() }
        )
    }

    override fun registerListener() {
        findViewById<TextView>(R.id.goToDetail)?.let { goToDetail ->
            CommonUtil.setOnClick(goToDetail) {
                // Copied to a local so the null check smart-casts, since the property is a mutable
                // var.
                val id = reportId
                if (id != null) {
                    JumpUtil.gotoPath(
                        "/covid/detail", bundleMap = hashMapOf(
                            "EXTRA_DATA" to id
                        )
                    )
                } else {
                    JumpUtil.gotoPath(
                        "/covid/detail"
                    )
                }
            }
        }


        findViewById<TextView>(R.id.goToHomePage)?.let { goToHomePage ->
            CommonUtil.setOnClick(goToHomePage) {
                JumpUtil.gotoMainActivity(this@CovidReportFinishActivity)
            }
        }

        findViewById<TextView>(R.id.complain)?.let {
            CommonUtil.setOnClick(it) {
                // The hint is formatted with the current remaining count. Confirming opens the
                // edit route with report type "1", and cancelling does nothing.
                DialogManager.showSkioConfirmCancelable(this@CovidReportFinishActivity,
                    getString(R.string.report_complain_hint, mComplainCount),
                    "申诉", "取消",
                    {
                        JumpUtil.gotoPath("/covid/edit", bundleMap = hashMapOf(
                            "EXTRA_REPORT_TYPE" to "1"
                        ))
                    },
                    {

                    })
            }
        }
    }

    override fun renderView(state: ReportFinish) {
        dismissLoading()
        findViewById<ImageView>(R.id.state_icon)?.let {
            CommonUtil.show(it)
        }
        findViewById<ImageView>(R.id.state_icon)?.setImageResource(state.iconRes())
        findViewById<TextView>(R.id.state_title)?.let {
            CommonUtil.show(it)
        }
        findViewById<TextView>(R.id.state_title)?.text = state.state()
        findViewById<TextView>(R.id.state_desc)?.let {
            CommonUtil.show(it)
        }
        findViewById<TextView>(R.id.state_desc)?.text = state.stateDesc()
        // Only a one-line description is centred, while longer text keeps the layout's gravity.
        if (findViewById<TextView>(R.id.state_desc)?.lineCount == 1) {
            findViewById<TextView>(R.id.state_desc)?.gravity = Gravity.CENTER_HORIZONTAL
        }

        mComplainCount = state.complain()
        // For example, a complain count of 2 shows the button and 0 hides it.
        findViewById<TextView>(R.id.complain)?.visibility = if (mComplainCount > 0) View.VISIBLE else View.GONE
        // The reason row appears only when no complaints remain and the status is 2, for example
        // count 0 and status 2 shows the remark.
        if (mComplainCount <= 0 && state.status() == 2) {
            findViewById<LinearLayout>(R.id.reasonContainer)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.failed_reason)?.let {
                it.text = state.remark()
            }
        }
    }
}
