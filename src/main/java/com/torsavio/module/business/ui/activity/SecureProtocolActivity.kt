/*
 * Shows a protocol page in a web view and keeps the agree button disabled through a ten-second
 * countdown. onCreate injects the routed protocolResponse. initView blanks the web view, and
 * initData then builds the presenter, loads the protocol URL and starts the countdown. The
 * countdown subscription is tied to the lifecycle and ends on destroy. Once enabled, the button
 * passes the same protocolResponse to the presenter, and back presses first walk the web view's
 * history.
 */
package com.torsavio.module.business.ui.activity

import android.os.Bundle
import android.widget.Button
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.event.MainAction
import com.torsavio.module.basecommon.response.driver.DriverProtocolResponse
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.ProtocolPresenter
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import com.bralevex.library.CommonUtil
import io.reactivex.disposables.Disposable
import com.bralevex.library.DriverWorkViewModel
import com.alibaba.android.arouter.launcher.ARouter
import io.reactivex.schedulers.Schedulers
import com.bralevex.library.util.concurrent.GlobalExecutor
import com.bralevex.library.webview.view.VenusWebView
import io.reactivex.Observable
import io.reactivex.Observer
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

/**
 * Secure Protocol WebView Activity
 * Displays the protocol URL and handles the agreement
 */
@Route(path = "/app/secure_protocol")
class SecureProtocolActivity : BaseKoinActivity() {

    /**
     * ARouter fills this from the extra of this name in onCreate. If the caller passed none it
     * stays null, no URL is loaded, and null is what gets submitted.
     */
    @Autowired(name = "EXTRA_SECURE_PROTOCOL")
    @JvmField
    var protocolResponse: DriverProtocolResponse? = null

    private val TAG = "SecureProtocolActivity"
    private var presenter: ProtocolPresenter? = null

    override fun getLayoutId() = R.layout.activity_protocol

    override fun getNavigationIcon(): Int? = R.drawable.ic_black_back
    override fun getNavigationListener(): (() -> Unit) = { finish() }

    /**
     * interval emits 0, 1, … one second apart, and take(11) stops after the eleventh value. map
     * turns these into 10 down to 0, so the label reads 10s at once and 0s after ten seconds, just
     * before onComplete.
     */
    fun startCountdown() {
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(11)
            .map { 10 - it } // 10 → 0
            .subscribeOn(Schedulers.from(GlobalExecutor.getIOExecutor(TAG)))
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable<Long>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : Observer<Long> {
                // This is the only place the button is enabled again, and the label drops its
                // seconds suffix.
                override fun onComplete() {
                    findViewById<Button>(R.id.btn_agree)?.apply {
                        isEnabled = true
                        text = "我已阅读"
                    }
                }

                override fun onError(e: Throwable) {}

                override fun onNext(t: Long) {
                    findViewById<Button>(R.id.btn_agree)?.apply {
                        text = "我已阅读（${t}s）"
                    }
                }

                // Disables the button before the first tick, so it cannot be pressed during the
                // countdown.
                override fun onSubscribe(d: Disposable) {
                    findViewById<Button>(R.id.btn_agree)?.apply {
                        isEnabled = false
                    }
                }
            })
    }

    override fun registerListener() {
        findViewById<Button>(R.id.btn_agree)?.let { btn ->
            CommonUtil.setOnClick(btn) {
                presenter?.submitProtocol(this, protocolResponse)
            }
        }
    }

    /**
     * Back navigates inside the web view's page history and leaves the activity only when there is
     * nothing left to go back to.
     */
    override fun onBackPressed() {
        if (findViewById<VenusWebView>(R.id.webview)?.canGoBack() == true) {
            findViewById<VenusWebView>(R.id.webview)?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun initData(savedInstanceState: Bundle?) {
        presenter = ProtocolPresenter(lxApi)

        // A missing response or URL leaves the blank page from initView in place, but the
        // countdown still starts.
        protocolResponse?.protocolUrl?.let{url->
            findViewById<VenusWebView>(R.id.webview).loadUrl(url)
        }
        startCountdown()
    }

    override fun initView() {
        // Loading an empty page and then clearing history and cache leaves no earlier content or
        // back-stack entries in the web view.
        findViewById<VenusWebView>(R.id.webview).loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        findViewById<VenusWebView>(R.id.webview).clearHistory()
        findViewById<VenusWebView>(R.id.webview).clearCache(true)

    }

    /**
     * Switches DriverWorkViewModel to the new flow, posts a start-directly action on EventBus,
     * then closes this screen.
     */
    fun agreeAndStart() {
        DriverWorkViewModel.setUseNewFlow(true)

        EventBus.getDefault().post(MainAction(MainAction.Action.ACTION_START_DIRECTLY))

        // Close current activity
        finish()
    }

    override fun isBarDarkMode() = false

    override fun isGradientStatusBar() = false

    companion object
}
