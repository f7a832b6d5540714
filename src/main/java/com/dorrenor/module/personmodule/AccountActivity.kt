/*
 * Shows the account and security menu, with links to the personal info, car info, mobile change
 * and account cancellation screens. On load it asks the server, using the cached user phone,
 * whether cancellation is offered, and it reveals that entry only on a true answer. Failures are
 * dropped by the shared ignore handlers. Car info opens only when a car number is cached, and
 * otherwise a toast asks the user to bind a car first.
 */
package com.dorrenor.module.personmodule

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.dorrenor.widget.toast.ToastUtil
import com.dorrenor.widget.viewgroup.tab.SettingTabLayout
import com.bralevex.library.LocationRepository
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.click

@Route(path = "/person/account")
class AccountActivity : BaseKoinActivity() {
    override fun dealIntent(intent: Intent) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        // Skipped when no phone is cached. Inside apply, this is the phone string, hence the
        // qualified activity reference below.
        UserCacheModel.getInstance().user.phone?.apply {
            lxApi.logoutVisible(this).exec(this@AccountActivity, { result ->
                findViewById<LinearLayout>(R.id.ll_account_cancel)?.apply {
                    // Only ever sets VISIBLE, so a null result, a false flag or an error leaves
                    // the entry as the layout defines it.
                    if (result?.logoutVisable == true) {
                        visibility = View.VISIBLE
                    }
                }
            }, IgnoreHttpError, IgnoreApiException)
        }
    }

    override fun getBarTitle(): String = getString(R.string.str_account_security)
    override fun getLayoutId(): Int = R.layout.activity_account
    override fun getNavigationIcon(): Int = R.drawable.ic_white_back
    override fun getNavigationListener(): () -> Unit = {
            onBackPressed()
        }

    override fun registerListener() {
        findViewById<SettingTabLayout>(R.id.ll_personal_information)?.run {
            click {
                UmengUtil.stat(R.string.umeng_click_me)
                openActivity(PersonalInfoActivity::class.java)
            }
        }

        findViewById<SettingTabLayout>(R.id.ll_car_information)?.run {
            click {
                UmengUtil.stat(R.string.umeng_click_car)
                val data = LocationRepository.getInstance().getCarInfo()
                // isEmpty treats both a null and an empty car number as unbound.
                if (TextUtils.isEmpty(data.carNo)) {
                    ToastUtil.show(this@AccountActivity, "请先绑定车辆!")
                } else {
                    openActivity(CarInfoActivity::class.java)
                }
            }
        }

        findViewById<SettingTabLayout>(R.id.ll_change_mobile)?.run {
            click(ChangeMobileAction)
        }

        findViewById<SettingTabLayout>(R.id.ll_account_cancel)?.apply {
            click {
                startActivity(Intent(this@AccountActivity, AccountCancelActivity::class.java))
            }
        }
    }

    override fun initView() {

    }
}
