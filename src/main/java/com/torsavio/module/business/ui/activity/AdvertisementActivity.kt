/*
 * Shows a full-screen splash ad with a three-second skip countdown, then goes to the home path and
 * passes along any redirect URL it was started with. dealIntent reads the ad and the redirect URL
 * from the intent. initView loads the ad picture and its tag, registerListener wires the skip and
 * ad clicks, and initData starts the countdown. The countdown is an RxJava interval whose ticks
 * advance the shared lapsedTime counter only while countdownActive is true; onPause and onResume
 * toggle that flag, so time spent in the background is not counted. Both completion and an error
 * go home, and the subscription is disposed on ON_DESTROY.
 */
package com.torsavio.module.business.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.torsavio.module.basecommon.base.BaseMvpKoinActivity
import com.torsavio.module.basecommon.response.driver.AdsResponse
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.AdvertisementPresenter
import com.dorrenor.widget.glide.ImageLoader
import com.dorrenor.widget.glide.RoundedCornersTransform
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.bralevex.arch.mvp.CreatePresenter
import com.bralevex.library.AdvertisementView
import com.bralevex.library.StatusBarHelper
import com.bralevex.library.baselibrary.utils.JumpUtil
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

@Route(path = "/app/advertisement")
@CreatePresenter(presenter = AdvertisementPresenter::class)
class AdvertisementActivity : BaseMvpKoinActivity<AdvertisementView, AdvertisementPresenter>(), AdvertisementView {

    /**
     * Filled from the EXTRA_ADVERTISEMENT parcelable in dealIntent; when it is null, initView
     * loads no ad picture and ad clicks do nothing.
     */
    private var ads: AdsResponse.Ads? = null
    /**
     * Passed on unchanged as r_url to the home path by gotoHome, whether the screen ends by skip,
     * completion or error.
     */
    private var redirectUrl: String? = null

    /**
     * Counts active seconds. Only createTicker increments it, and the countdown takes the shown
     * number from it, never from the interval's own tick value.
     */
    val lapsedTime = AtomicLong()
    /**
     * Gate read by the ticker's filter: onPause clears it so ticks are dropped and lapsedTime
     * stops, while onResume and createTicker set it.
     */
    val countdownActive = AtomicBoolean()

    @SuppressLint("AutoDispose")
    private fun countdown() {
        // The value is read after the increment. Ticks raise lapsedTime to 1, 2 and 3 and show 3,
        // 2 and 1. The next tick finds 3 - 3 == 0, so takeWhile ends the stream and onComplete
        // goes home after about three seconds of active time.
        createTicker().map { 3 - lapsedTime.get() + 1 }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable<Long>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : Observer<Long> {
                override fun onComplete() {
                    gotoHome()
                }

                override fun onNext(it: Long) {
                    setSkipText(it.toInt())
                }

                // An error in the ticker leaves the ad screen the same way completion does.
                override fun onError(e: Throwable) {
                    gotoHome()
                }

                override fun onSubscribe(d: Disposable) {
                    // Shows 3 at once on subscribe; the first tick, fired with zero delay, also
                    // shows 3.
                    setSkipText(3)
                }
            })
    }

    private fun gotoHome() {
        val b = Bundle()
        b.putString("r_url", redirectUrl)
        JumpUtil.gotoPath("/app/home", bundle = b)
    }

    override fun dealIntent(intent: Intent) {
        super.dealIntent(intent)
        this.redirectUrl = intent.getStringExtra("r_url")
        this.ads = intent.getParcelableExtra("EXTRA_ADVERTISEMENT")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_advertisement
    }

    override fun initData(savedInstanceState: Bundle?) {
        presenter?.setLxApi(lxApi)
        countdown()
    }

    override fun initView() {
        val appLogoView = findViewById<ImageView>(R.id.iv_app_logo)
        //圆角
        ImageLoader.loadUrlRoundedCorners(appLogoView, R.mipmap.ic_launcher_round, 6)
        // 广告
        ads?.let { ad ->
            val adView: ImageView = findViewById(R.id.iv_advertisement)
            loadAdImage(adView, ad.pictureUrl)
            val tagView: TextView? = findViewById(R.id.tv_advertisement_identity)
            // The tag view is looked up as nullable, so a layout without it is tolerated; the tag
            // is visible only when the ad asks for it.
            tagView?.visibility = if (ad.isShowAdTag()) View.VISIBLE else View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarStyle(this, false)
        // setDecorFitsSystemWindows exists only from API 30, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window?.setDecorFitsSystemWindows(true)
        }
    }

    override fun onPause() {
        super.onPause()
        pauseCountdown()
    }

    override fun onResume() {
        super.onResume()
        resumeCountdown()
    }

    override fun registerListener() {
        val identityView: FrameLayout = findViewById(R.id.fl_countdown)
        identityView.setOnClickListener {
            gotoHome()
        }
        val adView: ImageView? = findViewById(R.id.iv_advertisement)
        adView?.setOnClickListener {
            // Only ads with a jumpUrl open a web view. The title is an empty string for picture
            // ads and null otherwise, and the page-from type is passed as 3.
            ads?.let {
                it.jumpUrl?.let { url ->
                    val bundle = Bundle()
                    bundle.putInt("r_page_from_type", 3)
                    val title: String? = if (ads?.isPictureUrl() == true) "" else null
                    bundle.putString("r_title", title)
                    JumpUtil.gotoWebview(url, bundle)
                }
            }
        }
    }

    fun pauseCountdown() {
        countdownActive.set(false)
    }

    fun resumeCountdown() {
        countdownActive.set(true)
    }

    fun createTicker(): Observable<Long> {
        countdownActive.set(true)
        // takeWhile runs before filter, so the end condition is checked on every tick, even while
        // paused. filter then drops paused ticks before map can increment lapsedTime.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
            .takeWhile { 0L != 3 - lapsedTime.get() }
            .filter { countdownActive.get() }
            .map { lapsedTime.addAndGet(1L) }
    }

    override fun openFullScreenView(): Boolean {
        return true
    }

    private fun setSkipText(remain: Int) {
        findViewById<TextView>(R.id.tv_countdown).apply {
            text = "跳过 $remain"
        }
    }

    fun loadAdImage(imageView: ImageView, url: String?, placeHolderRes: Int? = null) {
        val options = RequestOptions()
            .centerCrop()
            .priority(Priority.IMMEDIATE)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
        // Without a placeholder resource, the request sets neither a placeholder nor an error
        // drawable.
        if (placeHolderRes != null) {
            options.placeholder(placeHolderRes)
            options.error(placeHolderRes)
        }
        Glide.with(imageView.context).load(url).apply(options).into(imageView)
    }

    /**
     * Loads the given resource id itself as the image, here the round launcher icon, with corners
     * rounded by the given radius; the ImageLoader receiver is not used.
     */
    fun ImageLoader.loadUrlRoundedCorners(imageView: ImageView, placeholder: Int?, radius: Int) {
        val options = RequestOptions()
            .transform(RoundedCornersTransform(radius))
            .priority(Priority.NORMAL)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        Glide.with(imageView.context).load(placeholder).apply(options).into(imageView)
    }

    companion object
}
