/*
 * Drives a pushed relay order through a countdown started by onCountdownEvent, a result delivered
 * by onReceiveRelayOrder, and a server query when the countdown ends with no result. One shared
 * instance holds the two timers, the last relay event, the order number, the retry count and an
 * OrderState, which stops the same outcome from being announced twice in a row. Call setActivity
 * and setListener before events arrive: the activity type picks the toast or speech, and the
 * listener gets the countdown text and the cancel button. After an empty countdown, a three-second
 * wait runs before the waiting order is queried, with retries on errors.
 */
package com.dorrenor.ordermodule.presenter.operate

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.event.ReceiveRelayOrderEvent
import com.torsavio.module.basecommon.event.RelayOrderEvent
import com.torsavio.module.basecommon.request.CancelRelayOrderRequest
import com.dorrenor.ordermodule.BillDetailActivity
import com.dorrenor.ordermodule.OrderDetailActivity
import com.dorrenor.ordermodule.OrderOperationActivity
import com.dorrenor.widget.toast.ToastNotifier
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.http.util.VenusTimeManager
import com.bralevex.library.log.LogUtil
import com.bralevex.library.tts.SpeechManager
import com.bralevex.library.tts.config.Scene
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * 接力单推送的时候从这里进入
 */
class RelayOrderViewControl private constructor() {
    /**
     * UI side of the countdown, registered with setListener; every call to it is skipped while no
     * listener is set.
     */
    interface CountdownListener {
        /**
         * 设置倒计时文案
         */
        fun setCountdownText(second: Long)

        /**
         * 设置取消按钮可见状态
         */
        fun setCancelButtonVisible(visible: Boolean)

        /**
         * Receives the tap action; onCountdownEvent passes one that cancels the relay order on the
         * server.
         */
        fun setOnClickCancel(onClick: () -> Unit)
    }

    /**
     * Each type string is compared against RelayOrderEvent.failReason: BEFORE_SYSTEM_CANCEL is
     * handled as a timeout and BEFORE_PASSENGER_CANCEL as a cancel.
     */
    enum class RelayOrderCancelType(var type: String) {
        BEFORE_SYSTEM_CANCEL("BEFORE_SYSTEM_CANCEL"),

        BEFORE_PASSENGER_CANCEL("BEFORE_PASSENGER_CANCEL"),

        AFTER_PASSENGER_CANCEL("AFTER_PASSENGER_CANCEL")
    }

    /**
     * Non-null only while the main countdown runs; both entry points use its null state to tell
     * whether a countdown is in progress.
     */
    private var timerDisposable: Disposable? = null
    /**
     * The three-second wait between an empty countdown and the server query; it is cleared before
     * the query starts.
     */
    private var cancelDisposable: Disposable? = null
    private var listener: CountdownListener? = null
    private var countdownValue = 0L
    private var activity: FragmentActivity? = null

    /**
     * Last pushed result; null at countdown end means no result came, so finishCountdown starts
     * the wait-and-query path.
     */
    private var relayEvent: RelayOrderEvent? = null
    private var retryCount = 0
    /**
     * queryOrderWait counts a returned order as success only when its number differs from this
     * one.
     */
    private var orderNo: String? = null
    /**
     * Last announced outcome; each handler returns early when already in its own state, until
     * reset sets NODE again.
     */
    private var state = OrderState.NODE
    var isAccepted = false
        private set

    fun setActivity(activity: FragmentActivity?) {
        this.activity = activity
    }

    fun setListener(listener: CountdownListener) {
        this.listener = listener
    }

    /**
     * With no countdown running, the result is handled at once. During a countdown only a
     * passenger cancel ends it early; any other result stays in relayEvent and is dispatched when
     * the countdown reaches zero.
     */
    fun onReceiveRelayOrder(event: RelayOrderEvent) {
        relayEvent = event
        LogUtil.e("receiveRelayOrder: 接单状态" + event.success)
        if (timerDisposable == null) {
            dispatchEvent(activity)
        } else {
            if (relayEvent?.success == false && relayEvent?.failReason == RelayOrderCancelType.BEFORE_PASSENGER_CANCEL.type) {
                finishCountdown(needCancel = true, activity = activity, true, onFinish = null)
            }
        }
    }

    /**
     * show=true starts tracking a new relay order, and show=false stops the countdown and
     * announces a cancel; that stop does nothing if no countdown is running.
     */
    fun onCountdownEvent(event: ReceiveRelayOrderEvent, lxApi: LxApi) {
        if (event.show) {
            // Clears the previous order's state so a stale OrderState or event cannot suppress or
            // replace this order's announcement.
            reset()
            listener?.let {
                it.setCancelButtonVisible(true)
                it.setOnClickCancel {
                    // On success the countdown stops with needCancel=false, so this toast is the
                    // only cancel message.
                    lxApi.cancelRelayOrder(
                        CancelRelayOrderRequest(event.orderNo)
                    ).exec(
                        activity, onSuccess = {
                            ToastNotifier.show("接力单已取消")
                            finishCountdown(needCancel = false, activity = activity, true, onFinish = null)
                        }, onError = ShowHttpErrorToast, onApiException = ShowApiErrorToast
                    )
                }
            }
            if (timerDisposable == null) {
                // Without a creation time the current server time is used, which gives the full
                // eight seconds.
                startCountdown(activity, event.time ?: VenusTimeManager.getINSTANCE().getServerTime()) {
                    // Reached after the three-second wait; the query runs only if the wait is
                    // still set.
                    cancelDisposable?.let {
                        it.dispose()
                        cancelDisposable = null
                        queryOrderWait(lxApi, activity)
                    }
                }
            }
        } else {
            finishCountdown(needCancel = true, activity = activity, true)
        }
    }

    private fun reset() {
        state = OrderState.NODE
        relayEvent = null
        retryCount = 0
        isAccepted = false
    }

    /**
     * A null, destroyed or finishing activity counts as gone.
     */
    private fun isActivityGone(activity: Activity?) =
        activity == null || activity.isDestroyed || activity.isFinishing

    /**
     * Success wins; a system cancel means timeout; every other case, including a null event, is
     * handled as a cancel.
     */
    private fun dispatchEvent(activity: FragmentActivity?) {
        if (relayEvent?.success == true) {
            // Kept so that a later queryOrderWait does not report this same order as a new
            // success.
            orderNo = relayEvent?.orderNo
            handleSuccess(activity)
        } else if (relayEvent?.failReason == RelayOrderCancelType.BEFORE_SYSTEM_CANCEL.type) {
            handleTimeout(activity)
        } else if (relayEvent?.failReason == RelayOrderCancelType.BEFORE_PASSENGER_CANCEL.type) {
            handleCancel(activity)
        } else {
            handleCancel(activity)
        }
    }

    /**
     * The message depends on the activity type; gone or other activities get none, yet the state
     * still becomes TIMEOUT.
     */
    private fun handleTimeout(activity: FragmentActivity?) {
        if (state == OrderState.TIMEOUT) return
        if (!isActivityGone(activity)) {
            when (activity) {
                is OrderOperationActivity -> {
                    ToastNotifier.show("接力单已被抢")
                }
                is OrderDetailActivity -> {
                    ToastNotifier.show("接力单已被抢")
                }
                is BillDetailActivity -> {
                    SpeechManager.speak("接力单已取消", Scene.Application, 5)
                }
            }
        }
        state = OrderState.TIMEOUT
    }

    /**
     * Unlike the other handlers, a gone activity still gets speech and a toast; an unlisted
     * activity type gets nothing and leaves isAccepted false.
     */
    private fun handleSuccess(activity: FragmentActivity?) {
        if (state == OrderState.SUCCESS) return
        if (!isActivityGone(activity)) {
            when (activity) {
                is OrderOperationActivity -> {
                    SpeechManager.speak("您有一个接力单已接单，请您关注后续行程", Scene.Application, 5)
                    ToastNotifier.show("接力单接单成功")
                    isAccepted = true
                }
                is OrderDetailActivity -> {
                    SpeechManager.speak("您有一个接力单已接单，请您关注后续行程", Scene.Application, 5)
                    ToastNotifier.show("接力单接单成功")
                    isAccepted = true
                }
                is BillDetailActivity -> {
                    SpeechManager.speak("接力单接单成功", Scene.Application, 5)
                    isAccepted = true
                }
            }
        } else {
            SpeechManager.speak("您有一个接力单已接单，请您关注后续行程", Scene.Application, 5)
            ToastNotifier.show("接力单接单成功")
            isAccepted = true
        }
        state = OrderState.SUCCESS
    }

    /**
     * Gone or unlisted activities get no message, but the state still becomes CANCEL.
     */
    private fun handleCancel(activity: FragmentActivity?) {
        if (state == OrderState.CANCEL) return
        if (!isActivityGone(activity)) {
            when (activity) {
                is OrderOperationActivity -> {
                    ToastNotifier.show("接力单已取消")
                }
                is OrderDetailActivity -> {
                    ToastNotifier.show("接力单已取消")
                }
                is BillDetailActivity -> {
                    SpeechManager.speak("接力单已取消", Scene.Application, 5)
                }
            }
        }
        state = OrderState.CANCEL
    }

    /**
     * Allows four queries in all: failures with retryCount 0, 1 and 2 requery, and the fourth
     * failure resets the count and reports a timeout.
     */
    private fun scheduleRetry(api: LxApi, activity: FragmentActivity?) {
        if (retryCount < 3) {
            retryCount += 1
            queryOrderWait(api, activity)
        } else {
            retryCount = 0
            handleTimeout(activity)
        }
    }

    private enum class OrderState {
        NODE, CANCEL, TIMEOUT, SUCCESS
    }

    /**
     * Counts down what is left of an eight-second window measured from timeMillis on the server
     * clock.
     */
    private fun startCountdown(
        activity: FragmentActivity?, timeMillis: Long, onFinish: () -> Unit
    ) {

        val TOTAL = 8L
        LogUtil.e("成单时间差: ${VenusTimeManager.getINSTANCE().getServerTime() - timeMillis}")
        // Example: the order was made 3,500 ms ago, so integer division gives 3 and 8 - 3 = 5
        // seconds left; anything older than eight seconds is clamped to 0.
        val subTime =
            (TOTAL - (VenusTimeManager.getINSTANCE().getServerTime() - timeMillis) / 1000).coerceAtLeast(0L)
        LogUtil.e("接力单倒计时开始${subTime}")


        // Emits 0..subTime, the first tick at once and then one per second; subTime 5 gives six
        // ticks showing 5 down to 0, and subTime 0 finishes on its only tick.
        timerDisposable = Observable.intervalRange(0, subTime + 1, 0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Long> {
                LogUtil.e("接力单倒计时${it}")
                countdownValue = it
                // Passing false marks a natural end, so a stored result is dispatched or the
                // wait-and-query path starts.
                if (subTime - countdownValue == 0L) {
                    finishCountdown(
                        needCancel = true, activity = activity, false, onFinish = onFinish
                    )
                }
                // The final 0 still reaches the listener after the countdown is finished.
                listener?.setCountdownText(subTime - it)
            })
    }

    /**
     * Acts only while a countdown runs. isActivityFinish=true means an early stop that announces a
     * cancel only when needCancel is set; false means the countdown ran out.
     */
    private fun finishCountdown(
        needCancel: Boolean,
        activity: FragmentActivity?,
        isActivityFinish: Boolean,
        onFinish: (() -> Unit)? = null
    ) {
        timerDisposable?.let {
            it.dispose()
            timerDisposable = null
            cancelDisposable?.let {
                it.dispose()
                cancelDisposable = null
            }
            if (isActivityFinish) {
                if (needCancel) {
                    handleCancel(activity)
                }
            } else {
                if (relayEvent != null) {
                    dispatchEvent(activity)
                } else {
                    // The wait ticks 0..3 one second apart and calls finish on tick 3, about three
                    // seconds after the countdown ends.
                    onFinish?.let { finish ->
                        if (cancelDisposable == null) {
                            cancelDisposable =
                                Observable.intervalRange(0, 4, 0, 1, TimeUnit.SECONDS)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(Consumer<Long> {
                                        if (!isActivityFinish) {
                                            if (3 - it == 0L) {
                                                finish()
                                            }
                                        }
                                    })
                        }
                    }
                }
            }
            // Every stop hides the cancel button and clears the retry count.
            listener?.setCancelButtonVisible(false)
            retryCount = 0
        }

    }

    /**
     * A non-empty order number that differs from the stored one is a success, and an empty or
     * repeated one is a timeout; both kinds of error go through scheduleRetry.
     */
    private fun queryOrderWait(api: LxApi, activity: FragmentActivity?) {
        api.orderWait().exec(activity, onSuccess = {
            retryCount = 0
            val orderEntity = it
            val newOrderNo = orderEntity?.orderNo
            if (!TextUtils.isEmpty(newOrderNo) && !newOrderNo.equals(orderNo)) {
                orderNo = newOrderNo
                handleSuccess(activity)
            } else {
                handleTimeout(activity)
            }
        }, onError = {
            scheduleRetry(api, activity)
        }, onApiException = {
            scheduleRetry(api, activity)
        })
    }

    companion object {
        @Volatile
        private var instance: RelayOrderViewControl? = null

        fun getInstance(): RelayOrderViewControl {
            return instance ?: synchronized(RelayOrderViewControl::class.java) {
                instance ?: RelayOrderViewControl().also { instance = it }
            }
        }
    }
}
