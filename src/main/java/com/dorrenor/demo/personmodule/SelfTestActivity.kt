/*
 * Runs a self-test of order listening with four checks: network, location, account and work. Each
 * check is drawn by its own SelfTestTabLayout and addressed by a TAB_ index. initData starts a
 * SelfTestPresenter that holds this activity and a weakly referencing ActivityHandler. The public
 * tab methods move each check between statuses, and the screen switches between the testing layout
 * and the result layout. showTestResult turns each failed check into a visible result row with its
 * own button. The check-again button restarts the same presenter.
 */
package com.dorrenor.demo.personmodule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.dmap.api.ServiceHelper
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.dorrenor.demo.personmodule.presenter.SelfTestPresenter
import com.dorrenor.demo.personmodule.view.SelfTestTabLayout
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.permission.utils.ManuallyPermission
import kotlinx.android.synthetic.main.activity_self_test.*
import java.lang.ref.WeakReference

/**
 * Registered with ARouter under this path, so the screen can be opened by route string.
 */
@Route(path = "/person/selftest")
class SelfTestActivity : BaseKoinActivity() {

    private var presenter: SelfTestPresenter? = null
    private var handler: Handler? = null

    override fun getBarTitle(): String? {
        return "听单检测"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_self_test
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): (() -> Unit)? = { onBackPressed() }

    override fun getMenuText(): String? {
        return getString(R.string.str_contact_customer_service)
    }

    /**
     * Logs a statistics event before opening customer service, the same service the account result
     * button opens.
     */
    override fun getMenuListener(): (() -> Unit)? = {
        UmengUtil.stat(R.string.umeng_click_service_trip)
        ServiceHelper.openCustomerService(this@SelfTestActivity)
    }

    /**
     * Tab indices shared by every when-dispatch below; a value outside 0..3 matches no branch and
     * changes nothing.
     */
    companion object {
        const val TAB_NETWORK = 0
        const val TAB_LOCATION = 1
        const val TAB_ACCOUNT = 2
        const val TAB_WORK = 3
        fun start(context: Context) {
            context.startActivity(Intent(context, SelfTestActivity::class.java))
        }
    }


    fun showTestingState() {
        loginTabContainer?.visibility = View.VISIBLE
        loginTabResultContainer?.visibility = View.GONE
        btn_check_again?.visibility = View.GONE
        TestingView?.startAnimation()
        tv_test_status?.text = "检测中…"
    }

    /**
     * Account is the only tab passed false, so a failed account tab keeps status 3 while the other
     * failed tabs move to status 4. If no result row ended up visible, the check rows stay on
     * screen. If, say, only the network check failed, loginTabResultNet is visible and the result
     * container replaces the check rows.
     */
    fun showTestResult() {
        btn_check_again?.visibility = View.VISIBLE
        updateResultVisibility(TAB_NETWORK, ll_network_connection, true)
        updateResultVisibility(TAB_LOCATION, ll_location_server, true)
        updateResultVisibility(TAB_ACCOUNT, ll_account_status, false)
        updateResultVisibility(TAB_WORK, ll_work_status, true)
        val allHide = loginTabResultNet?.visibility == View.GONE &&
            loginTabResultLocation?.visibility == View.GONE &&
            loginTabResultAccount?.visibility == View.GONE &&
            loginTabResultWork?.visibility == View.GONE
        if (allHide) {
            loginTabContainer?.visibility = View.VISIBLE
            loginTabResultContainer?.visibility = View.GONE
        } else {
            loginTabContainer?.visibility = View.GONE
            loginTabResultContainer?.visibility = View.VISIBLE
        }
        TestingView?.stopAnimation()
        tv_test_status?.text = "检测完成"

    }

    /**
     * A tab counts as failed when its status equals 3, the value setTabFailed writes. Any other
     * status, or a null view, hides that tab's result row. The row is chosen from the status read
     * before setStatus(4) runs.
     */
    private fun updateResultVisibility(tab: Int, view: SelfTestTabLayout?, loadResultTab: Boolean) {
        val status = view?.status
        // only a tab in status 3 shows its result row
        if (status != null && 3 == status) {
            if (loadResultTab) {
                view?.setStatus(4)
            }
            when (tab) {
                TAB_NETWORK -> loginTabResultNet?.visibility = View.VISIBLE
                TAB_LOCATION -> loginTabResultLocation?.visibility = View.VISIBLE
                TAB_ACCOUNT -> loginTabResultAccount?.visibility = View.VISIBLE
                TAB_WORK -> loginTabResultWork?.visibility = View.VISIBLE
            }
        } else {
            when (tab) {
                TAB_NETWORK -> loginTabResultNet?.visibility = View.GONE
                TAB_LOCATION -> loginTabResultLocation?.visibility = View.GONE
                TAB_ACCOUNT -> loginTabResultAccount?.visibility = View.GONE
                TAB_WORK -> loginTabResultWork?.visibility = View.GONE
            }
        }
    }

    /**
     * The handler is created first because the presenter receives it together with this activity.
     */
    override fun initData(savedInstanceState: Bundle?) {
        handler = ActivityHandler(this)
        presenter = SelfTestPresenter(getApiService(), handler, this)
        presenter?.start()
    }

    override fun initView() {
    }

    override fun registerListener() {
        loginTabResultNetBtn.setOnClickListener {
            try {
                // Starting the settings screen can throw when no activity handles the action. The
                // catch turns that into a toast asking the user to connect.
                val settingsIntent = Intent("android.settings.SETTINGS")
                startActivity(settingsIntent)
            } catch (e: Exception) {
                ToastUtil.showToast(this@SelfTestActivity, "请连接网络，否则无法正常使用功能")
            }
        }
        loginTabResultLocationBtn.setOnClickListener {
            // On a false return from gotoLocationSetting, a toast asks the user to turn on
            // location services.
            val isManuallyPermission = ManuallyPermission().gotoLocationSetting(this)
            if (!isManuallyPermission) {
                ToastUtil.showToast(this@SelfTestActivity, "请开启位置服务，否则无法正常使用功能")
            }
        }
        loginTabResultAccountBtn.setOnClickListener {
            ServiceHelper.openCustomerService(this)
        }
        loginTabResultWorkBtn.setOnClickListener {
            try {
                JumpUtil.gotoMainActivity(this)
            } catch (e: Exception) {
                ToastUtil.showToast(this@SelfTestActivity, "请连接网络，否则无法正常使用功能")
            }
        }
        // Restarts the presenter created in initData; before initData runs it does nothing.
        btn_check_again?.setOnClickListener {
            getMPresenter()?.start()
        }

    }

    /**
     * Handler on the looper of the thread that builds it. It reaches the activity only through a
     * WeakReference, so it does not keep a finished activity alive.
     */
    class ActivityHandler(activity: SelfTestActivity?) : Handler() {

        private val activityRef: WeakReference<SelfTestActivity> = WeakReference<SelfTestActivity>(activity)

        /**
         * Returns false once the activity has been collected; otherwise it returns whatever the
         * activity's own canContinue reports.
         */
        fun canContinue(): Boolean{
            val activity = activityRef.get()
            if (activity != null) {
                return activity.canContinue()
            }
            return false
        }

    }

    fun playTabAnimation(tab: Int) {
        when (tab) {
            TAB_NETWORK -> ll_network_connection?.resetStatus()
            TAB_LOCATION -> ll_location_server?.resetStatus()
            TAB_ACCOUNT -> ll_account_status?.resetStatus()
            TAB_WORK -> ll_work_status?.resetStatus()
        }
    }

    /**
     * Status codes are 1 for checking, 2 for normal and 3 for failed. updateResultVisibility
     * depends on 3 marking a failure.
     */
    fun setTabChecking(tab: Int) {
        setTabStatus(tab, 1)
    }

    fun setTabNormal(tab: Int) {
        setTabStatus(tab, 2)
    }

    fun setTabFailed(tab: Int) {
        setTabStatus(tab, 3)
    }

    private fun setTabStatus(tab: Int, status: Int) {
        when (tab) {
            TAB_NETWORK -> ll_network_connection?.setStatus(status)
            TAB_LOCATION -> ll_location_server?.setStatus(status)
            TAB_ACCOUNT -> ll_account_status?.setStatus(status)
            TAB_WORK -> ll_work_status?.setStatus(status)
        }
    }

    fun getMPresenter(): SelfTestPresenter? {
        return this.presenter
    }

    fun setMPresenter(presenter: SelfTestPresenter?) {
        this.presenter = presenter
    }
}
