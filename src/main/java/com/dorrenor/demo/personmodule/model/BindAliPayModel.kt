/*
 * Binds an Alipay login ID to the account using an SMS verification code, and runs a 60-second
 * countdown before another code can be sent. sendVerifyCode asks the login API for a code. On
 * success it posts the response and starts the countdown. bindAliPay then sends the ID and code
 * through LxApi and posts the reply to bindResult. The activity field must be set before either
 * call, because both the requests and the countdown's lifecycle binding use it. canSendCode is
 * shared state: the countdown clears it on subscribe and sets it again on completion.
 */
package com.dorrenor.demo.personmodule.model

import android.annotation.SuppressLint
import android.util.ArrayMap

import androidx.core.app.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dmap.api.bu0
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.request.BindAliPayAccountRequest
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.baselibrary.http.RequestUtil
import com.bralevex.library.http.extens.bindLifecycle
import com.bralevex.library.login.http.ApiManager

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class BindAliPayModel constructor(var api: LxApi) : ViewModel() {

    /**
     * Host for loading dialogs and toasts; startCountdown also casts it to LifecycleOwner.
     */
    var activity: ComponentActivity? = null

    /**
     * Receives the raw success response of bindAliPay; failures are shown as toasts instead.
     */
    var bindResult = MutableLiveData<Any>()

    var verifyCodeResult = MutableLiveData<Any>()

    //倒计时秒数
    var countdown = MutableLiveData<Long>()
    var countdownStarted = MutableLiveData<Any>()
    /**
     * Both are signals only: each is posted with null when the countdown starts or finishes.
     */
    var countdownFinished = MutableLiveData<Any>()
    private val countdownSeconds = 60
    var canSendCode = true

    fun bindAliPay(alipayLoginId: String, verifyCode: String) {
        api.bindAliPayAccount(
                BindAliPayAccountRequest(
                        alipayLoginId = alipayLoginId,
                        verifyCode = verifyCode
                )
        ).exec(activity, isShowLoading = true, onError = {
            ToastUtil.show(activity, it.msg)
        }, onVenusError = {
            ToastUtil.show(activity, it.msg)
        }, onSuccess = {
            bindResult.postValue(it)
        })

    }

    fun sendVerifyCode(phoneStr: String) {
        // Ignores repeat requests while a countdown is running, so a second code cannot be
        // requested before it ends.
        if (!canSendCode) return

        var loginApi = ApiManager.getInstance().loginApi
        loginApi.verifyCode(
                RequestUtil.create(
                        ArrayMap<String, String>().apply {
                            put("phone", phoneStr)
                            put("type", "3")
                        }
                )
        ).exec(activity, isShowLoading = true, onError = {
            ToastUtil.show(activity, it.msg)
        }, onVenusError = {
            ToastUtil.show(activity, it.msg)
        }, onSuccess = {
            verifyCodeResult.postValue(it)
            startCountdown()
        })

    }

    @SuppressLint("AutoDispose")
    fun startCountdown() {
        // With zero initial delay, interval emits 0, 1, …, 60 (61 items after take), which map to
        // 60 down to 0. The value 60 appears at once, 0 arrives after 60 seconds, and then the
        // stream completes. The stream is disposed when the activity reaches ON_DESTROY.
        Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .take(countdownSeconds.toLong() + 1)
                .map { countdownSeconds - it }
                .subscribeOn(bu0.b())
                .observeOn(AndroidSchedulers.mainThread())
                .bindLifecycle(activity as LifecycleOwner, Lifecycle.Event.ON_DESTROY)
                .subscribe(object : Observer<Long> {
                    override fun onComplete() {
                        canSendCode = true
                        countdownFinished.postValue(null)
                    }

                    override fun onSubscribe(d: Disposable) {
                        canSendCode = false
                        countdownStarted.postValue(null)
                    }

                    override fun onNext(t: Long) {
                        countdown.postValue(t)
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }

}
