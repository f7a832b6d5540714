/*
 * Verification-code screen reached through the "/login/code" route, used both for login and for
 * changing the phone number. The mobile number and update flag arrive as intent extras and are
 * injected in onCreate. initData then builds the presenter and API and posts the first code
 * request. When the code input completes, the flag picks updateMobile or loginApp on the
 * presenter, which reports back through the LoginContract.View callbacks. A successful code
 * request starts a 60-second countdown that hides the resend link until it finishes.
 */
package com.bralevex.library.login

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.dorrenor.widget.toast.toast
import com.dorrenor.widget.viewgroup.VerificationCodeInputView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.alibaba.android.arouter.launcher.ARouter
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.bralevex.library.SystemBarColorHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import com.bralevex.library.baselibrary.base.BaseActivity
import com.bralevex.library.baselibrary.event.TokenExpiredEvent
import com.bralevex.library.click
import com.bralevex.library.login.contracts.LoginContract
import com.bralevex.library.login.http.ApiManager
import com.bralevex.library.login.http.LoginApi
import com.bralevex.library.login.presenters.LoginPresenter
import com.bralevex.library.login.provider.LoginProvider
import com.bralevex.library.util.concurrent.GlobalExecutor
import io.reactivex.Observable
import io.reactivex.Observer
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/login/code")
class LoginActivity : BaseActivity(), LoginContract.View {

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    private val TAG = "LoginActivity"
    private lateinit var api: LoginApi
    private lateinit var mPresenter: LoginPresenter
    /**
     * Filled by ARouter injection from the "mobile" extra. createSpan needs at least 11 characters
     * here, since it slices indexes 0 to 11.
     */
    @Autowired(name = "mobile")
    lateinit var mMobile: String

    @JvmField
    @Autowired(name = "IS_UPDATE_MOBILE")
    var mIsUpdateMobile: Boolean? = false

    override fun initData(savedInstanceState: Bundle?) {
        mPresenter = LoginPresenter(this, this)
        api = ApiManager.instance.getLoginApi()
        // Posting to the view defers the first request until the message queue runs it, after the
        // current setup work.
        verificationCodeInput?.post(Runnable {
            getVerifyCode(mMobile, mIsUpdateMobile)
        })
        val loginProvider = ARouter.getInstance().build("/login_/provider").navigation() as LoginProvider
        loginProvider.initSDK()
    }

    override fun initView() {
        setupBaseToolbar()
        createSpan()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection fills mMobile and mIsUpdateMobile first; reading the lateinit mMobile before
        // that would throw.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    override fun registerListener() {
        verificationCodeInput?.setListener(object : VerificationCodeInputView.OnCompleteListener {
            override fun onComplete(content: String) {
                // Only an explicit true selects the number-change path; false and null both log
                // in.
                if (mIsUpdateMobile == true) {
                    updateMobile(mMobile, content)
                } else {
                    verifyLogin(mMobile, content)
                }
            }
        })
        // Resending also clears any digits already entered in the code input.
        tv_get_verify_code_again?.click {
            getVerifyCode(mMobile, mIsUpdateMobile)
            verificationCodeInput?.reset()
        }
    }

    private fun setupBaseToolbar() {
        toolbar?.let {
            it.toolbarColorMode = 2
            it.navigationIcon = R.drawable.ic_black_back
            it.navigationListener = {
                closeActivity()
            }
            SystemBarColorHelper.setBarColors(this, ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.white))
        }
    }

    private fun updateMobile(mobile: String, verifyCode: String) {
        mPresenter.updateMobile(api, mobile, verifyCode)
    }

    private fun createSpan() {
        tv_verify_code_has_been_sent?.let {
            val spanCount = StringBuilder()
            // Example: "13812345678" is shown below the sent-message text as "138 1234 5678".
            spanCount.append(getString(R.string.str_verify_code_has_been_sent)).append("\n")
                    .append(mMobile.subSequence(0, 3)).append(' ')
                    .append(mMobile.subSequence(3, 7)).append(' ')
                    .append(mMobile.subSequence(7, 11))
            it.text = spanCount.toString()
        }
    }

    ///请求验证码
    private fun getVerifyCode(mobile: String, isUpdate: Boolean?) {
        // A null flag is sent as false.
        mPresenter.verifyCode(api, mobile, isUpdate ?: false)
    }

    private fun verifyLogin(mobile: String, verifyCode: String) {
        mPresenter.loginApp(api, mobile, verifyCode)
    }

    override fun showVerifyCodeSuccess() {
        toast("验证码已经发送成功")
        // The countdown starts only after the presenter reports that the code was sent.
        countdown()
    }

    override fun updateMobileSuccess() {
        EventBus.getDefault().post(TokenExpiredEvent(false))
    }


    override fun loginSuccess() {

    }

    override fun verifyCodeLoginError() {


    }

    @SuppressLint("AutoDispose")
    private fun countdown() {
        // interval emits 0, 1, 2 and so on each second, starting at once. take(61) keeps ticks 0
        // to 60, which CountdownRemaining turns into 60 down to 0, so the label counts from 60s to
        // 0s over 60 seconds and then completes. observeOn puts view updates on the main thread,
        // and AutoDispose ends the stream at ON_DESTROY.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .map(CountdownRemaining)
                .subscribeOn(Schedulers.from(GlobalExecutor.getIOExecutor(TAG)))
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Observer<Long> {
                    override fun onComplete() {
                        tv_get_verify_code_limit?.visibility = View.GONE
                        tv_get_verify_code_again?.visibility = View.VISIBLE
                    }

                    // While counting, the limit label is shown and the resend link hidden;
                    // onComplete swaps them back.
                    override fun onSubscribe(d: Disposable) {
                        tv_get_verify_code_limit?.visibility = View.VISIBLE
                        tv_get_verify_code_again?.visibility = View.GONE
                    }

                    override fun onNext(t: Long) {
                        tv_get_verify_code_limit?.text = "${t}s"
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }


}
