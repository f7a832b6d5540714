/*
 * Binds an Alipay account using an SMS verification code and runs a 60-second countdown that
 * blocks re-sending the code. sendVerifyCode requests a code and, on success, posts the response
 * and starts the countdown. While the countdown runs, sendable is false, so further send calls
 * return early. bindAliPay sends the account id and code and posts the response to bindResult.
 * activity must be set before the countdown starts, because it is cast to LifecycleOwner.
 */
package com.dorrenor.module.personmodule.model

import android.annotation.SuppressLint
import android.util.ArrayMap
import androidx.core.app.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.request.BindAliPayAccountRequest
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.baselibrary.http.RequestUtil
import com.bralevex.library.http.extens.bindLifecycle
import com.bralevex.library.login.http.ApiManager
import com.bralevex.library.util.concurrent.GlobalExecutor
import io.reactivex.Observable
import io.reactivex.Observer
import java.util.concurrent.TimeUnit

class BindAliPayModel(var api: LxApi) : ViewModel() {

    private val tag = "BindAliPayModel"

    private val COUNT_DOWN_SECONDS = 60

    var bindResult = MutableLiveData<Any?>()

    var sendCodeResult = MutableLiveData<Any?>()

    var countdown = MutableLiveData<Long>()

    var countdownStart = MutableLiveData<Any?>()

    var countdownEnd = MutableLiveData<Any?>()

    var activity: ComponentActivity? = null

    /**
     * Set false when the countdown subscribes and true when it completes; sendVerifyCode returns
     * early while it is false.
     */
    var sendable = true

    // Emits the remaining seconds from COUNT_DOWN_SECONDS down to 0, once per second
    @SuppressLint("AutoDispose")
    fun startCountdown() {
        // The initial delay is 0, so the first value arrives at once. take(61) keeps interval
        // indexes 0..60, which the map turns into 60, 59, ..., 0.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take((COUNT_DOWN_SECONDS + 1).toLong())
                .map { takeValue -> COUNT_DOWN_SECONDS - takeValue }
                .subscribeOn(Schedulers.from(GlobalExecutor.getIOExecutor(tag)))
                .observeOn(AndroidSchedulers.mainThread())
                .bindLifecycle(activity as LifecycleOwner, Lifecycle.Event.ON_DESTROY)
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        this@BindAliPayModel.sendable = false
                        countdownStart.postValue(null)
                    }

                    override fun onNext(t: Long) {
                        countdown.postValue(t)

                    }

                    override fun onError(e: Throwable) {
                    }

                    // Runs after the value 0 has been emitted, which makes the send button usable
                    // again.
                    override fun onComplete() {
                        this@BindAliPayModel.sendable = true
                        countdownEnd.postValue(null)
                    }

                })
    }

    fun bindAliPay(alipayLoginId: String, verifyCode: String) {
        // On success the response is posted to bindResult; either failure callback shows its msg
        // in a toast.
        exec(api.bindAliPayAccount(BindAliPayAccountRequest(alipayLoginId, verifyCode)),
                activity,
                true,
                {
                    bindResult.postValue(it)
                },
                { ToastUtil.show(it.msg, 3) },
                { ToastUtil.show(it.msg, 3) },
        )

    }

    fun sendVerifyCode(phoneStr: String) {
        if (!this.sendable)
            return

        val loginApi = ApiManager.instance.getLoginApi()
        // The request body is built from a map holding the phone number and a fixed type value.
        val objInfo: MutableMap<String, String> = ArrayMap()
        objInfo["phone"] = phoneStr
        objInfo["type"] = "3"

        exec(loginApi.verifyCode(RequestUtil.create(objInfo)),
                activity,
                true,
                {
                    sendCodeResult.postValue(it)
                    // The countdown starts only after the server has accepted the send request.
                    startCountdown()
                },
                { ToastUtil.show(it.msg, 3) },
                { ToastUtil.show(it.msg, 3) }
        )

    }


}
