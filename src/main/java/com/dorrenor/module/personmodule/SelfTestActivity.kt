/*
 * Runs a four-step check of network, location, account and work state and shows where to fix each
 * item that ends in a warning. initData builds a SelfTestPresenter with the API client, a handler
 * and this activity, then starts it. The public methods take test ids 0 to 3 in that order and set
 * the status of each SelfTestTabLayout. showTesting and showTestResult switch between the checking
 * list and the result panel. showTestResult picks which fix entries to show from the item
 * statuses, and the check-again button restarts the presenter.
 */
package com.dorrenor.module.personmodule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.extens.callSupportPhone
import com.dorrenor.module.personmodule.presenter.SelfTestPresenter
import com.dorrenor.module.personmodule.view.SelfTestTabLayout
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.permission.utils.ManuallyPermission
import kotlinx.android.synthetic.main.activity_self_test.*
import java.lang.ref.WeakReference

/**
 * 听单检测页面：
 *  - 依次展示网络、定位、账号、听单状态的检测结果
 *  - 检测未通过时显示对应的处理入口
 */
@Route(path = "/person/selftest")
class SelfTestActivity : BaseKoinActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_self_test
    }

    override fun initView() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The handler has to exist before the presenter is built, because the presenter receives
        // it along with this activity.
        handler = WeakActivityHandler(this)
        mPresenter = SelfTestPresenter(lxApi, handler, this)
        mPresenter?.start()
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): (() -> Unit) {
        return {
            onBackPressed()
        }
    }

    override fun registerListener() {
        loginTabResultNetBtn.setOnClickListener {
            try {
                // Opens the system settings screen. If no activity can take the intent,
                // startActivity throws and a toast asks the user to connect.
                val wifiSettingsIntent = Intent("android.settings.SETTINGS")
                startActivity(wifiSettingsIntent)
            } catch (e: Exception) {
                ToastUtil.showToast(this, "请连接网络，否则无法正常使用功能")
            }
        }

        loginTabResultLocationBtn.setOnClickListener {
            // The toast appears only when gotoLocationSetting returns false.
            if (!ManuallyPermission.gotoLocationSetting(this)) {
                ToastUtil.showToast(this, "请开启位置服务，否则无法正常使用功能")
            }
        }

        loginTabResultAccountBtn.setOnClickListener {
            callSupportPhone()
        }

        loginTabResultWorkBtn.setOnClickListener {
            try {
                // Goes to the main screen; any exception there shows the same network toast as the
                // first button.
                JumpUtil.gotoMainActivity(this)
            } catch (e: Exception) {
                ToastUtil.showToast(this, "请连接网络，否则无法正常使用功能")
            }
        }

        btn_check_again?.setOnClickListener {
            mPresenter?.start()
        }

    }

    /**
     * Status codes passed to the item views: 2 on success, 3 on warning, 1 on error.
     */
    fun showItemSuccess(testId: Int) {
        setItemStatus(testId, 2)
    }

    fun showTestResult() {
        btn_check_again?.visibility = View.VISIBLE

        // These calls must run before the visibility check below, which reads the result rows they
        // set. The account item passes false, so its status stays 3 instead of being changed.
        updateItemVisibility(0, ll_network_connection)
        updateItemVisibility(1, ll_location_server)
        updateItemVisibility(2, ll_account_status, false)
        updateItemVisibility(3, ll_work_status)

        // When every result row is gone, no item ended at status 3, so the checking list stays on
        // screen; otherwise the result panel replaces it.
        if (loginTabResultNet?.visibility == View.GONE && loginTabResultLocation?.visibility == View.GONE && loginTabResultAccount?.visibility == View.GONE && loginTabResultWork?.visibility == View.GONE) {
            loginTabContainer?.visibility = View.VISIBLE
            loginTabResultContainer?.visibility = View.GONE
        } else {
            loginTabContainer?.visibility = View.GONE
            loginTabResultContainer?.visibility = View.VISIBLE
        }

        TestingView?.stop()
        tv_test_status?.text = "检测完成"
    }

    /**
     * Set once in initData; only this class can replace it.
     */
    var mPresenter: SelfTestPresenter? = null
        private set

    private lateinit var handler: Handler

    class WeakActivityHandler(activity: SelfTestActivity) : Handler() {
        init {
            WeakReference(activity)
        }
    }

    /**
     * Resets the item for a test id. Ids outside 0 to 3 match no branch and are ignored, the same
     * as in setItemStatus.
     */
    fun startItemTest(testId: Int) {
        when (testId) {
            0 -> ll_network_connection?.reset()
            1 -> ll_location_server?.reset()
            2 -> ll_account_status?.reset()
            3 -> ll_work_status?.reset()
        }
    }

    fun showItemWarning(testId: Int) {
        setItemStatus(testId, 3)
    }

    fun showItemError(testId: Int) {
        setItemStatus(testId, 1)
    }

    fun showTesting() {
        loginTabContainer?.visibility = View.VISIBLE
        loginTabResultContainer?.visibility = View.GONE

        btn_check_again?.visibility = View.GONE

        TestingView?.start()
        tv_test_status?.text = "检测中…"
    }

    private fun setItemStatus(id: Int, status: Int) {
        when (id) {
            0 -> ll_network_connection?.status = status
            1 -> ll_location_server?.status = status
            2 -> ll_account_status?.status = status
            3 -> ll_work_status?.status = status
        }
    }

    // 状态为3的检测项显示对应的处理入口，其余隐藏
    private fun updateItemVisibility(testId: Int, item: SelfTestTabLayout?, autoFix: Boolean = true) {
        // Only status 3 shows the item's fix row. With autoFix the status then becomes 4, so a
        // later call on the same item takes the hide branch until its status is set again.
        if (3 == item?.status) {
            if (autoFix) {
                item?.status = 4
            }
            when (testId) {
                0 -> loginTabResultNet?.visibility = View.VISIBLE
                1 -> loginTabResultLocation?.visibility = View.VISIBLE
                2 -> loginTabResultAccount?.visibility = View.VISIBLE
                3 -> loginTabResultWork?.visibility = View.VISIBLE
            }
        } else {
            when (testId) {
                0 -> loginTabResultNet?.visibility = View.GONE
                1 -> loginTabResultLocation?.visibility = View.GONE
                2 -> loginTabResultAccount?.visibility = View.GONE
                3 -> loginTabResultWork?.visibility = View.GONE
            }
        }
    }

    override fun getMenuText(): String {
        return getString(R.string.str_contact_customer_service)
    }

    override fun getMenuListener(): (() -> Unit) {
        // The menu action records a statistics event before dialing support.
        return {
            UmengUtil.stat(R.string.umeng_click_service_trip)
            callSupportPhone()
        }
    }

    companion object {
        /**
         * Starts the screen with no extras; the class is also routed at /person/selftest.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SelfTestActivity::class.java))
        }
    }

    override fun getBarTitle(): String {
        return "听单检测"
    }

}
