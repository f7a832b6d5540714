/*
 * Shows the signed-in phone number in masked form and lets the user start a number change.
 * initData creates the UpdateMobilePresenter that the click handler later uses. The click checks
 * that the work status is OFFLINE and the driver status is NORMAL before handing off to the
 * presenter, and toasts otherwise. gotoInputNewMobile opens InputNewMobileActivity.
 */
package com.torsavio.module.login

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.dmap.api.UpdateMobilePresenter
import com.dmap.api.UserHolder
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.entity.UserEntity

@Route(path = "/login/updateMobile")
class UpdateMobileActivity : BaseKoinActivity() {

    private lateinit var mPresenter: UpdateMobilePresenter

    override fun getLayoutId(): Int {
        return R.layout.activity_update_mobile
    }

    override fun initData(savedInstanceState: Bundle?) {
        mPresenter = UpdateMobilePresenter(contentView)
        UserHolder.getInstance().userEntity.phone?.let {
            // Keeps the first three characters and those at index 7–10, so "abcdefghijk" becomes
            // "abc****hijk". The phone needs at least 11 characters, and any beyond the eleventh
            // are dropped.
            val masked = "${it.substring(0, 3)}****${it.substring(7, 11)}"
            findViewById<TextView>(R.id.tv_mobile_info)?.text = getString(R.string.placeholder_mobile_info, masked)
        }
    }

    override fun registerListener() {
        findViewById<Button>(R.id.btn_update_mobile)?.setOnClickListener {
            // Work status is checked first, so an on-duty driver sees this toast even when the
            // account is also abnormal.
            if (UserHolder.getInstance().workStatus != UserEntity.WorkStatus.OFFLINE) {
                ToastUtil.show(this, "出车状态下不支持修改")
                return@setOnClickListener
            }
            // Only the NORMAL driver state reaches the presenter, and every other state gets the
            // abnormal-account toast.
            if (UserHolder.getInstance().userEntity.driverStatus == UserEntity.DriverStatus.NORMAL.state) {
                mPresenter.gotoUpdate(this)
            } else {
                ToastUtil.show(this, "当前账号异常不支持修改")
            }
        }
    }

    override fun dealIntent(intent: Intent) {
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_black_back
    }

    override fun getNavigationListener(): (() -> Unit)? {
        return {
            onBackPressed()
        }
    }

    override fun isBarDarkMode(): Boolean {
        return false
    }

    override fun isGradientStatusBar(): Boolean {
        return false
    }

    override fun initView() {

    }

    fun gotoInputNewMobile() {
        openActivity(InputNewMobileActivity::class.java)
    }

}
