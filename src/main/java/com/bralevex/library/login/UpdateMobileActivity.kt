/*
 * Shows the cached user's phone number, formatted, and lets the driver start changing it. A tap on
 * the update button checks the cached work status and driver status in order, and hands off to
 * UpdateMobilePresenter.checkUpdatePhone with this activity only when both checks pass.
 * canUpdatePhone opens InputNewMobileActivity to continue the change.
 */
package com.bralevex.library.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.login.R
import com.bralevex.library.login.presenters.UpdateMobilePresenter
import com.bralevex.library.util.format.SDLangHelper

@Route(path = "/login/updateMobile")
class UpdateMobileActivity() :
    BaseBarActivity() {
    /**
     * Created in initData, and the click handler depends on it; reading it before initData runs
     * throws, because it is lateinit.
     */
    private lateinit var mPresenter: UpdateMobilePresenter
    override fun getLayoutId(): Int {
        return R.layout.activity_update_mobile
    }

    override fun initData(savedInstanceState: Bundle?) {
        mPresenter = UpdateMobilePresenter()
        // When the cached phone is null, the info text keeps whatever the layout sets.
        UserCacheModel.getInstance().user.phone?.let { phone ->
            val phoneInfo = SDLangHelper.formatPhone(phone)
            findViewById<TextView>(R.id.tv_mobile_info)?.text = getString(R.string.placeholder_mobile_info, phoneInfo)
        }
    }

    override fun registerListener() {
        findViewById<Button>(R.id.btn_update_mobile)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Any work status other than OFFLINE shows a toast and returns, so the
                // driver-status check never runs.
                if (UserCacheModel.getInstance().workStatus != UserEntity.WorkStatus.OFFLINE) {
                    ToastUtil.show(this@UpdateMobileActivity, "出车状态下不支持修改")
                    return
                }
                // This compares the stored state value of NORMAL, not the enum itself.
                if (UserCacheModel.getInstance().user.driverStatus != UserEntity.DriverStatus.NORMAL.state) {
                    ToastUtil.show(this@UpdateMobileActivity, "当前账号异常不支持修改")
                    return
                }
                mPresenter.checkUpdatePhone(this@UpdateMobileActivity)
            }
        })
    }

    override fun dealIntent(intent: Intent) {
    }

    override fun initView() {
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_black_back
    }

    /**
     * Returns a lambda, so the back press only happens when the bar invokes it.
     */
    override fun getNavigationListener(): () -> Unit = {
        onBackPressed()
    }

    override fun isBarDarkMode(): Boolean {
        return false
    }

    override fun isGradientStatusBar(): Boolean {
        return false
    }
    
    fun canUpdatePhone() {
        //检验成功则跳转到【输入新号码】页面
        openActivity(InputNewMobileActivity::class.java)
    }
}
