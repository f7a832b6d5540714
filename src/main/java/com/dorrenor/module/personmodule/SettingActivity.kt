/*
 * Builds the settings screen for the route "/person/setting". Each row opens another screen or
 * acts on a tap, and most taps first log a stats event by string resource. The base activity calls
 * the overrides for layout, toolbar icon, title and back action. One shared-preferences flag,
 * "n_s", ties initView to the navigation-settings row: initView shows a badge while the flag is
 * above zero, and tapping the row clears the badge, writes 0 and posts a ClearTypeEvent on the
 * default EventBus.
 */
package com.dorrenor.module.personmodule

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.event.ClearTypeEvent
import com.dorrenor.widget.dialog.loading.SkioAlertDialog
import com.dorrenor.widget.viewgroup.tab.SettingTabLayout
import com.bralevex.library.baselibrary.event.TokenExpiredEvent
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.onClick
import com.bralevex.library.util.storage.SPUtil
import org.greenrobot.eventbus.EventBus

@Route(path = "/person/setting")
class SettingActivity: BaseKoinActivity() {

    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun getNavigationIcon() = R.drawable.ic_white_back

    override fun getNavigationListener() = { onBackPressed() }

    override fun getBarTitle() = getString(R.string.str_setting)

    override fun initView() {
        // A value above zero means the navigation setting entry has not been opened yet
        val unread = SPUtil.getInt("n_s", 1)

        if (unread > 0) {
            // If the drawable cannot be loaded, the run block is skipped and no badge is set.
            ContextCompat.getDrawable(
                this@SettingActivity,
                R.drawable.layer_list_left_top_unread
            )?.run {
                val llNavSetting = findViewById<SettingTabLayout>(R.id.ll_nav_setting)
                llNavSetting.setBadge(this)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun registerListener() {
        findViewById<SettingTabLayout>(R.id.ll_account_security)?.onClick {
            UmengUtil.stat(R.string.umeng_click_safety)
            openActivity(AccountActivity::class.java)
        }

        findViewById<SettingTabLayout>(R.id.ll_detection)?.onClick {
           UmengUtil.stat(R.string.umeng_click_test)
            SelfTestActivity.start(this)
        }

        findViewById<SettingTabLayout>(R.id.ll_about)?.onClick {
            UmengUtil.stat(R.string.umeng_click_us)
            openActivity(AboutUsActivity::class.java)
        }

        findViewById<SettingTabLayout>(R.id.ll_nav_setting)?.onClick {
            openActivity(NavigateSettingActivity::class.java)

            findViewById<SettingTabLayout>(R.id.ll_nav_setting).hideBadge()
            // Writing 0 makes the check in initView false on later visits, so the badge stays
            // hidden from then on.
            SPUtil.putInt("n_s", 0)
            EventBus.getDefault().post(ClearTypeEvent(2))
        }

        // Logging out happens only on the dialog's positive button, which posts
        // TokenExpiredEvent(false) for EventBus subscribers to act on; the cancel button has no
        // listener set here.
        findViewById<Button>(R.id.btn_log_out)?.onClick {
            UmengUtil.stat(R.string.umeng_click_out)
            SkioAlertDialog.Builder(this@SettingActivity)
                .apply {
                    message(getString(R.string.str_sign_out_confirm))
                    positiveText(getString(R.string.str_ok))
                    positiveListener { _, _ ->
                        EventBus.getDefault().post(TokenExpiredEvent(false))
                    }
                    negativeText(getString(R.string.str_cancel))
                }
                .create()
                .show()
        }
    }

    override fun dealIntent(intent: Intent) {
    }

}
