/*
 * Verification-code screen that serves both code login and confirming a new mobile number, chosen
 * by the routed IS_UPDATE_MOBILE flag. A code is requested as soon as data is initialised.
 * LoginPresenter makes the network calls and reports back through the LoginContract.View
 * callbacks. A successful send starts a 60-second countdown that hides the resend link, and
 * entering a full code calls either loginApp or updateMobile. Login success starts analytics setup
 * and config loading, while a number update posts a MobileUpdatedEvent.
 */
package com.torsavio.module.login

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dmap.api.RxSchedulers
import com.dmap.api.StatusBarUtil
import com.dmap.api.singleClick
import com.torsavio.module.basecommon.config.ConfigHelper
import com.torsavio.module.basecommon.event.MobileUpdatedEvent
import com.torsavio.module.basecommon.viewgroup.VerificationCodeInputView
import com.dorrenor.widget.toast.Toasts
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.bralevex.library.baselibrary.base.BaseActivity
import com.bralevex.library.baselibrary.utils.GlobalTool
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.login.contracts.LoginContract
import com.bralevex.library.login.http.ApiManager
import com.bralevex.library.login.http.LoginApi
import com.bralevex.library.login.presenters.LoginPresenter

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus

import java.util.concurrent.TimeUnit

/**
 * 登陆界面
 */
@Route(path = "/login/code")
class LoginActivity : BaseActivity(), LoginContract.View {

    private val tag = "LoginActivity"

    private lateinit var mPresenter: LoginPresenter

    private lateinit var api: LoginApi

    /**
     * ARouter fills this from the routed extra; setupMobileHint needs at least 11 characters here.
     */
    @Autowired(name = "mobile")
    lateinit var mMobile: String

    /**
     * This is nullable because it comes from routing; null counts as false both in
     * requestVerifyCode and in the completion listener.
     */
    @JvmField
    @Autowired(name = "IS_UPDATE_MOBILE")
    var isUpdateMobile: Boolean? = false

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The presenter and api are created here and used by every request method, so no request
        // can run before initData.
        mPresenter = LoginPresenter(this, this)
        api = ApiManager.getInstance().loginApi
        // The first code request is posted to the input view's message queue instead of being sent
        // directly.
        this.verificationCodeInput?.post {
            requestVerifyCode(mMobile, isUpdateMobile)
        }
    }

    override fun initView() {
        setupBaseToolbar()
        setupMobileHint()
    }

    override fun loginSuccess() {
        // Analytics setup is submitted to the executor returned for this tag, while config loading
        // runs directly on the calling thread.
        GlobalTool.getExecutor(tag).submit(Runnable {
            UmengUtil.init(
                this@LoginActivity,
                false,
                "UMENG_APPKEY",
                "DEFAULT"
            )
        })
        ConfigHelper.loadConfig(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so that the autowired fields are already populated
        // when the base class's creation steps run.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    override fun registerListener() {
        verificationCodeInput?.listener = object :
            VerificationCodeInputView.OnCodeCompleteListener {
            override fun onComplete(content: String) {

                // Comparing with true sends a null flag to plain login.
                if (isUpdateMobile == true) {
                    updateMobile(mMobile, content)
                } else {
                    login(mMobile, content)
                }
            }
        }

        // The resend link is visible only after the countdown finishes; clearing the input drops
        // any partial code from the previous request.
        tv_get_verify_code_again?.singleClick {
            requestVerifyCode(mMobile, isUpdateMobile)
            verificationCodeInput?.clearInput()
        }
    }

    override fun verifyCodeLoginError() {
    }

    override fun showVerifyCodeSuccess() {
        Toasts.show(this, "验证码已经发送成功")
        startCountdown()
    }

    override fun updateMobileSuccess() {
        EventBus.getDefault().post(MobileUpdatedEvent(false))
    }

    private fun requestVerifyCode(mobile: String, isUpdateMobile: Boolean?) {
        mPresenter.verifyCode(api, mobile, isUpdateMobile ?: false)
    }


    private fun login(mobile: String, verifyCode: String) {
        mPresenter.loginApp(api, mobile, verifyCode)
    }


    private fun updateMobile(mobile: String, verifyCode: String) {
        mPresenter.updateMobile(api, mobile, verifyCode)
    }


    /**
     * Builds a two-line hint: the sent message, then the number in 3-4-4 groups, so "13812345678"
     * shows as "138 1234 5678". The ranges 0-3, 3-7 and 7-11 assume an 11-character number.
     */
    private fun setupMobileHint() {
        tv_verify_code_has_been_sent?.let { tv: TextView ->
            with(StringBuilder()) {
                append(getString(R.string.str_verify_code_has_been_sent))
                append("\n")
                append(mMobile.subSequence(0, 3))
                append(' ')
                append(mMobile.subSequence(3, 7))
                append(' ')
                append(mMobile.subSequence(7, 11))
                tv.text = toString()
            }
        }
    }

    private fun setupBaseToolbar() {
        this.toolbar?.let {
            it.setToolbarColorMode(2)
            it.setNavigationIcon(R.drawable.ic_black_back)
            it.setNavigationListener {
                closeActivity()
            }
            StatusBarUtil.transparentStatusBar(
                this,
                ContextCompat.getColor(this, R.color.white),
                ContextCompat.getColor(this, R.color.white)
            )
        }
    }

    @SuppressLint("AutoDispose")
    private fun startCountdown() {
        // interval emits 0, 1, 2 and so on each second, starting at once. take(61) keeps 0 to 60,
        // and mapping each value to 60 minus it shows 60s down to 0s, after which onComplete
        // restores the resend link. AutoDispose ends the subscription at ON_DESTROY, so the timer
        // stops updating views once the screen is destroyed.
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(61)
            .map { takeValue ->
                60 - takeValue
            }
            .subscribeOn(RxSchedulers.background())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(
                AutoDispose.autoDisposable<Long>(
                    AndroidLifecycleScopeProvider.from(
                        this,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(object : Observer<Long> {
                // The resend link is swapped for the countdown text as soon as the subscription
                // begins, before the first tick arrives.
                override fun onSubscribe(d: Disposable) {
                    tv_get_verify_code_limit?.visibility = View.VISIBLE
                    tv_get_verify_code_again?.visibility = View.GONE
                }

                override fun onComplete() {
                    tv_get_verify_code_limit?.visibility = View.GONE
                    tv_get_verify_code_again?.visibility = View.VISIBLE
                }

                override fun onNext(t: Long) {
                    tv_get_verify_code_limit?.text = "${t}s"
                }

                override fun onError(e: Throwable) {
                }
            })

    }
}
