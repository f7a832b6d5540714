/*
 * Shows the about-us screen. It displays the app name and version, picks a logo that contrasts
 * with the root background, and has entries that open agreement pages, load a protocol through the
 * presenter, or start an update check. The version label is first written in plain form, and five
 * quick taps on it rewrite it with extra build and environment details. Agreement URLs come from
 * the cached common config, and a retry toast is shown while they are missing.
 */
package com.dorrenor.module.personmodule

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.dorrenor.module.personmodule.presenter.AboutUsPresenter
import com.dorrenor.widget.viewgroup.tab.SettingTabLayout
import com.bralevex.library.appupdate.AppUpdate
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.click
import com.bralevex.library.showToast
import com.bralevex.library.util.base.ColorUtil
import com.bralevex.library.util.device.DeviceUtil
import com.bralevex.library.util.storage.SPUtil
import java.text.SimpleDateFormat
import java.util.Locale

@Route(path = "/person/aboutus")
class AboutUsActivity : BaseKoinActivity() {
    /**
     * Built lazily, so the presenter and its API client are only created when the secure protocol
     * entry is first tapped.
     */
    private val presenter: AboutUsPresenter by lazy {
        AboutUsPresenter(
            this, lxApi
        )
    }
    override fun getBarTitle(): String? = getString(R.string.str_about_us)
    override fun getLayoutId(): Int = R.layout.activity_about_us
    override fun getNavigationIcon(): Int = R.drawable.ic_white_back
    override fun getNavigationListener(): () -> Unit = {
            closeActivity()
        }

    override fun initData(savedInstanceState: Bundle?) {
        updateVersionText(false)
    }

    /**
     * 根据背对景调整logo的颜色，logo颜色与背影的反差不能太小
     */
    private fun updateLogoForBackground() {
        try {
            // Only a ColorDrawable background yields a color here; any other background makes the
            // cast throw, and the catch leaves the layout's own logo in place.
            val bg = (findViewById<LinearLayout>(R.id.view_root).background as ColorDrawable).color
            // A dark background gets the light logo and a light one the dark logo, so the logo
            // keeps enough contrast.
            val iconResId = if (ColorUtil.isColorDark(bg)) {
                R.drawable.ic_logo_light
            } else {
                R.drawable.ic_logo_dark
            }
            findViewById<ImageView>(R.id.iv_icon).setImageResource(iconResId)
        } catch (e: Exception) {

        }
    }

    override fun isBarDarkMode(): Boolean = false

    override fun initView() {
        updateLogoForBackground()
    }

    /**
     * State for the hidden version-detail gesture, read and reset only by countVersionTap.
     */
    private var tapCount = 0
    private var lastTapTime = 0L
    override fun registerListener() {
        findViewById<TextView>(R.id.tv_version).click {
            countVersionTap()
        }
        findViewById<SettingTabLayout>(R.id.ll_service_agreement).click {
            val macWay = CommonCacheModel.getInstance().commonConfig.userPactUrl
            // A null URL means the config is not available yet, so the user gets a retry toast
            // instead of a page.
            macWay?.also {
                JumpUtil.gotoWebview(it)
            } ?: showToast(
                this, "网络开小差了，请稍后重试。"
            )
        }

        findViewById<SettingTabLayout>(R.id.ll_software_usage_agreement_and_privacy_policy).click {
            val macWay = CommonCacheModel.getInstance().commonConfig.privacyPactUrl
            macWay?.also {
                JumpUtil.gotoWebview(it)
            } ?: showToast(
                this, "网络开小差了，请稍后重试。"
            )
        }
        findViewById<SettingTabLayout>(R.id.ll_secure_protocol).setOnClickListener {
            presenter.loadDriverProtocol()
        }
        findViewById<SettingTabLayout>(R.id.ll_personal_info_protocol).setOnClickListener(
            PersonalInfoProtocolClickListener
        )

        findViewById<SettingTabLayout>(R.id.ll_check_version).click {
            UmengUtil.stat(R.string.umeng_click_newapp)
            AppUpdate.instance().checkUpdate(
                this,
                true
            )
        }
    }

    /**
     * Counts taps that arrive less than 2000 ms apart, and a longer gap restarts the count at 1.
     * For example, taps at 0, 500, 900, 1400 and 1800 ms reach 5, which shows the detailed version
     * and resets the count. Because lastTapTime starts at 0, the first tap always starts at 1.
     */
    private fun countVersionTap() {
        if (System.currentTimeMillis() - lastTapTime < 2000) {
            tapCount++
        } else {
            tapCount = 1
        }
        if (tapCount >= 5) {
            tapCount = 0
            updateVersionText(true)
        }
        lastTapTime = System.currentTimeMillis()
    }

    private fun updateVersionText(isDebug: Boolean) {
        val str = StringBuilder(getString(R.string.app_name))
        str.append(" V")
        str.append(DeviceUtil.getVersionName(this))
        // Detailed mode appends the fixed constants below and the stored env int, which is 9 when
        // unset.
        if (isDebug) {
            val env = SPUtil.getInt("env", 9)
            val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
            str.append("_3143")
            str.append("_" + sdf.format(1672582036711))
            str.append("_" + env)
        }
        findViewById<TextView>(R.id.tv_version).apply {
            text = str
        }
    }

    override fun dealIntent(intent: Intent) {

    }
}
