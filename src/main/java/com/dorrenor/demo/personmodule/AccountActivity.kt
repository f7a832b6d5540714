/*
 * Lists account rows that lead to personal info, car info and a mobile-number change, and each
 * click logs a stat before it navigates. Car info opens only when the cached driver has a
 * non-blank car number; otherwise a toast asks the driver to bind a vehicle first. The back arrow
 * calls onBackPressed.
 */
package com.dorrenor.demo.personmodule

import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.StringUtils
import com.dmap.api.DriverInfoCache
import com.dmap.api.click
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.viewgroup.tab.SettingTabLayout
import com.dorrenor.widget.toast.ToastUtils
import com.bralevex.library.baselibrary.utils.UmengUtil

@Route(path = "/person/account")
class AccountActivity : BaseKoinActivity() {
    override fun initView() {

    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun registerListener() {
        // The ?. skips wiring the listener when findViewById returns null for this row.
        findViewById<SettingTabLayout>(R.id.ll_personal_information)?.click{
            UmengUtil.stat(R.string.umeng_click_me)
            openActivity(PersonalInfoActivity::class.java)
        }

        findViewById<SettingTabLayout>(R.id.ll_car_information)?.click{
            UmengUtil.stat(R.string.umeng_click_car)
            // isTrimEmpty treats a null, empty or whitespace-only carNo as unbound, and
            // return@click leaves only this lambda.
            if(
                StringUtils.isTrimEmpty(DriverInfoCache.getInstance().getDriverInfo().carNo)
            ) {
                ToastUtils.showToast(this@AccountActivity, "请先绑定车辆!")
                return@click
            }

            openActivity(CarInfoActivity::class.java)
        }

        // Passes the shared ChangeMobileAction object as the click lambda instead of an inline
        // block.
        findViewById<SettingTabLayout>(R.id.ll_change_mobile)?.click(ChangeMobileAction)
    }

    override fun getBarTitle(): String {
        return getString(R.string.str_account_security)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): (() -> Unit)? {
        return {
            onBackPressed()
        }
    }

    override fun dealIntent(intent: Intent) {

    }

}
