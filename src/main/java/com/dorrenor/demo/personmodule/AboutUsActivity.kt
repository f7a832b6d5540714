/*
 * Shows the about-us screen with a logo that contrasts with the root background, a version line,
 * and rows for the service agreement, privacy policy, secure protocol and update check. initData
 * writes the plain version text, initView picks the logo, and registerListener wires the taps.
 * Tapping the version text feeds countTap, and after five quick taps the line is rewritten with
 * extra build details. The presenter is built lazily, and in this file only the secure-protocol
 * row reads it.
 */
package com.dorrenor.demo.personmodule

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.dmap.api.click
import com.dmap.api.toast
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.viewgroup.tab.SettingTabLayout
import com.dorrenor.demo.personmodule.presenter.AboutUsPresenter
import com.bralevex.library.appupdate.AppUpdate
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.util.base.ColorUtil
import com.bralevex.library.util.device.DeviceUtil
import com.bralevex.library.util.storage.SPUtil
import java.text.SimpleDateFormat
import java.util.Locale

@Route(path = "/person/aboutus")
class AboutUsActivity : BaseKoinActivity(){

    /**
     * Held as a Lazy so AboutUsPresenter and getRepository() are created only on first access,
     * which here is the secure-protocol click.
     */
    private val presenterLazy = lazy { AboutUsPresenter(this, getRepository()) }
    private val mPresenter: AboutUsPresenter by presenterLazy

    /**
     * Length of the current run of quick version taps; set back to 1 after a slow tap and to 0
     * after the fifth.
     */
    private var tapCount = 0
    /**
     * Millis of the previous tap, 0 until the first, so the very first tap always starts a new
     * run.
     */
    private var lastTapTime: Long = 0

    // Picks a logo that contrasts with the root background color
    private fun updateLogoIcon() {
        try {
            val viewRoot = findViewById<LinearLayout>(R.id.view_root)
            val bd = viewRoot.background
            // A background that is not a ColorDrawable makes this cast throw, and the empty catch
            // then leaves the logo as the layout set it.
            val colorDrawable = bd as ColorDrawable
            val bgColor = colorDrawable.color
            // A dark background gets the light logo and a light background gets the dark one.
            val sourceId: Int = if (ColorUtil.isColorDark(bgColor)) {
                R.drawable.ic_logo_light
            } else {
                R.drawable.ic_logo_dark
            }
            val ivIcon = findViewById<ImageView>(R.id.iv_icon)
            ivIcon.setImageResource(sourceId)
        } catch (e: java.lang.Exception) {}

    }

    // Five taps, each within 2 seconds of the previous one, reveal the build details
    private fun countTap() {
        // Taps at 0, 1.5, 3.0, 4.4 and 5.9 s are each under 2000 ms apart and reach 5, while a 2.5
        // s gap restarts the count at 1.
        if (System.currentTimeMillis() - lastTapTime < 2000) {
            tapCount++
        } else {
            tapCount = 1
        }
        if (tapCount >= 5) {
            // Reset so another five-tap run can fire again; the detailed text stays, since nothing
            // here rewrites it without the details afterwards.
            tapCount = 0
            updateVersionText(true)
        }
        // Stored after the check, so the gap is measured between consecutive taps and not from the
        // start of the run.
        lastTapTime = System.currentTimeMillis()
    }

    override fun getBarTitle(): String? {
        return getString(R.string.str_about_us)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun isBarDarkMode() = false

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): (() -> Unit)? {
        return {
            closeActivity()
        }
    }

    override fun dealIntent(intent: Intent) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        updateVersionText(false)
    }

    override fun initView() {
        updateLogoIcon()
    }

    override fun registerListener() {
        val tvVersion = findViewById<TextView>(R.id.tv_version)
        tvVersion.click {
            countTap()
        }

        // A null URL in the cached common config shows a retry toast instead of opening the web
        // view.
        findViewById<SettingTabLayout>(R.id.ll_service_agreement).click {
            val serviceAgreement = CommonCacheModel.getInstance().commonConfig.userPactUrl
            if (serviceAgreement != null) {
                JumpUtil.gotoWebview(serviceAgreement)
            } else {
                toast("网络开小差了，请稍后重试。")
            }
        }

        // Same null check as the service agreement row, applied to the privacy policy URL.
        findViewById<SettingTabLayout>(R.id.ll_software_usage_agreement_and_privacy_policy).click {
            val privacyPactUrl = CommonCacheModel.getInstance().commonConfig.privacyPactUrl
            if (privacyPactUrl != null) {
                JumpUtil.gotoWebview(privacyPactUrl)
            } else {
                toast("网络开小差了，请稍后重试。")
            }
        }

        // Unlike the other rows, this one delegates to the presenter, so the lazy presenter is
        // first built on this tap.
        findViewById<SettingTabLayout>(R.id.ll_secure_protocol).setOnClickListener {
            mPresenter.openSecureProtocol()
        }

        findViewById<SettingTabLayout>(R.id.ll_check_version).click {
            // Records the click stat, then starts the update check with this activity.
            UmengUtil.stat(R.string.umeng_click_newapp)
            AppUpdate.instance().checkUpdate(this, true)
        }
    }

    /**
     * Builds "<app name> V<version>", and with isDebug appends "_1961", the fixed millisecond
     * value formatted as yyyyMMddHHmmss in the default locale, and the stored env (9 if unset),
     * each after an underscore.
     */
    private fun updateVersionText(isDebug : Boolean) {
        val sb = StringBuilder(getString(R.string.app_name))
        sb.append(" V")
        sb.append(DeviceUtil.getVersionName(this))
        if(isDebug) {
            val env = SPUtil.getInt("env", 9)
            val formatter = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
            sb.append("_1961")
            sb.append("_" + formatter.format(1623411559369L))
            sb.append("_" + env)
        }
        // Replaces the whole text on each call instead of appending to it.
        findViewById<TextView>(R.id.tv_version).text = sb
    }


}
