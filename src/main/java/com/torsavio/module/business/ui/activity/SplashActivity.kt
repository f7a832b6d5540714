/*
 * Decides where the app goes after the splash screen, based on login and audit state. When the
 * user may go on, it races an ad request against a 2.5-second timer. dealIntent keeps the incoming
 * r_url, which is passed on to either home or the advertisement screen. Whichever fires first
 * navigates. The ad callbacks cancel a running timer, and they are ignored once the timer has
 * finished.
 */
package com.torsavio.module.business.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.torsavio.module.basecommon.base.BaseMvpKoinActivity
import com.torsavio.module.basecommon.config.ConfigHelper
import com.torsavio.module.basecommon.response.driver.AdsResponse
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.SplashPresenter
import com.bralevex.arch.mvp.CreatePresenter
import com.bralevex.library.LocationRepository
import com.bralevex.library.SystemBarColorHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.SplashView
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.utils.JumpUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@CreatePresenter(presenter = SplashPresenter::class)
@Route(path = "/app/splash")
class SplashActivity : BaseMvpKoinActivity<SplashView, SplashPresenter>(), SplashView {

    /**
     * Timer that goes home after 2500 ms. Its completion is the sign that navigation has already
     * happened.
     */
    private var job: Job? = null

    private fun cancelJob() {
        if (job?.isActive == true) {
            job?.cancel()
        }
    }

    private fun isLoggedIn(): Boolean = LocationRepository.getInstance().isLogin()

    private fun gotoHome() {
        val bundle = Bundle()
        bundle.putString("r_url", rUrl)
        JumpUtil.gotoPath("/app/home", bundle = bundle)
    }

    private var rUrl: String? = null

    override fun dealIntent(intent: Intent) {
        //注入依赖
        ARouter.getInstance().inject(this)
        rUrl = intent.getStringExtra("r_url")
    }

    override fun getLayoutId(): Int = R.layout.splash_activity

    override fun initData(savedInstanceState: Bundle?) {
        // Config is loaded only when the user cache reports no login, while the routing below
        // takes its login state from LocationRepository instead.
        if (!UserCacheModel.instance.isLogin) {
            ConfigHelper.loadConfig(lxApi)
        }

        presenter?.setApi(lxApi)
        if (isLoggedIn()) {
            val status = LocationRepository.getInstance().getUser().auditStatus
            // Users who are under review, rejected or never verified go to registration, and no
            // ads are requested for them.
            if (status == UserEntity.AuthStatus.AUTH_PROCESSING.state || status == UserEntity.AuthStatus.AUTH_FAIL.state
                || status == UserEntity.AuthStatus.NO_AUTH.state
            ) {
                JumpUtil.gotoPath("/login/register")
            } else {
                // Let SplashPresenter handle ads loading
                presenter?.loadAds()
                //不论广告请求成功还是失败，都执行跳转逻辑
                job = lifecycleScope.launch {
                    delay(2500)
                    gotoHome()
                }
            }
        } else {
            JumpUtil.gotoPath("/login/mobile", activity = this)
        }
    }

    override fun initView() {
        SystemBarColorHelper.setBarColor(
            this,
            ContextCompat.getColor(this, R.color.white),
            ContextCompat.getColor(this, R.color.white)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun registerListener() {
    }

    /**
     * SplashPresenter callback when ads are loaded
     */
    override fun onAdsLoaded(response: AdsResponse?) {
        // For example, ads arriving at 1 s cancel the timer and open the first ad. Ads arriving at
        // 3 s find the timer completed, home already opened, and are dropped.
        if (job?.isCompleted == true) return
        cancelJob()
        val adList = response?.adList
        // A null or empty ad list goes straight home.
        if (adList != null && adList.isNotEmpty()) {
            // Show first advertisement
            gotoAdvertisement(adList[0])
        } else {
            gotoHome()
        }
    }

    /**
     * SplashPresenter callback when ads loading fails
     */
    override fun onAdsError(msg: String?) {
        // Uses the same guard as onAdsLoaded, so a failure before the timer fires goes home at
        // once instead of waiting out the delay.
        if (job?.isCompleted == true) return
        cancelJob()
        gotoHome()
    }

    /**
     * Launch advertisement activity
     */
    private fun gotoAdvertisement(ads: AdsResponse.Ads?) {
        // Sends the same r_url that gotoHome would send, plus the ad as a parcelable, and a null
        // ad falls back to home.
        if (ads != null) {
            val bundle = Bundle()
            bundle.putString("r_url", rUrl)
            bundle.putParcelable("EXTRA_ADVERTISEMENT", ads)
            JumpUtil.gotoPath(
                "/app/advertisement",
                bundle = bundle
            )
        } else {
            gotoHome()
        }
    }

}
