/*
 * Extension functions that funnel RxJava Single requests into VenusHttpUtil, plus helpers for a
 * loading dialog, thread switching and lifecycle-bound disposal. The execute overloads take
 * Singles that emit VenusHttpResult wrappers, while execute1 takes plain Singles; every short
 * overload fills missing arguments with null and a retry count of 1. withLoading, async and
 * bindLifecycle return new streams, so the caller chains them before subscribing.
 */
package com.bralevex.library.http.extens

import android.app.Activity
import android.app.Dialog

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.bralevex.library.http.entity.VenusHttpError
import com.bralevex.library.http.entity.VenusHttpResult
import com.bralevex.library.http.util.VenusHttpUtil
import com.bralevex.library.log.LogUtil
import com.bralevex.library.util.concurrent.GlobalExecutor

import io.reactivex.Single

/**
 * Passes null for both owner and dialog, so the request is not tied to any lifecycle and shows no
 * loading dialog, with a retry count of 1.
 */
fun <T> Single<out VenusHttpResult<T>>.execute(onSuccess: (T) -> Unit, onError: (VenusHttpError) -> Unit) {
    VenusHttpUtil.execute(this, null, null, 1L, onSuccess, onError)
}

/**
 * Same as execute but for a Single whose value is not wrapped in VenusHttpResult, handed to
 * VenusHttpUtil.execute1 instead.
 */
fun <T> Single<T>.execute1(onSuccess: (T) -> Unit, onError: (VenusHttpError) -> Unit) {
    VenusHttpUtil.execute1(this, null, null, 1L, onSuccess, onError)
}

fun <T> Single<out VenusHttpResult<T>>.execute(owner: LifecycleOwner?, onSuccess: (T) -> Unit, onError: (VenusHttpError) -> Unit) {
    VenusHttpUtil.execute(this, owner, null, 1L, onSuccess, onError)
}

fun <T> Single<T>.execute1(owner: LifecycleOwner?, onSuccess: (T) -> Unit, onError: (VenusHttpError) -> Unit) {
    VenusHttpUtil.execute1(this, owner, null, 1L, onSuccess, onError)
}

fun <T> Single<out VenusHttpResult<T>>.execute(dialog: Dialog?, onSuccess: (T) -> Unit, onError: (VenusHttpError) -> Unit) {
    VenusHttpUtil.execute(this, null, dialog, 1L, onSuccess, onError)
}

fun <T> Single<T>.execute1(dialog: Dialog?, onSuccess: (T) -> Unit, onError: (VenusHttpError) -> Unit) {
    VenusHttpUtil.execute1(this, null, dialog, 1L, onSuccess, onError)
}

fun <T> Single<out VenusHttpResult<T>>.execute(owner: LifecycleOwner?, dialog: Dialog?, onSuccess: (T) -> Unit, onError: (VenusHttpError) -> Unit) {
    VenusHttpUtil.execute(this, owner, dialog, 1L, onSuccess, onError)
}

fun <T> Single<T>.execute1(owner: LifecycleOwner?, dialog: Dialog?, onSuccess: (T) -> Unit, onError: (VenusHttpError) -> Unit) {
    VenusHttpUtil.execute1(this, owner, dialog, 1L, onSuccess, onError)
}

/**
 * 执行Http请求的顶层方法
 * @param owner 请求者，也用来控制loading是否可以显示
 * @param dialog loading框，由请求发出者传递过来。也意味着调用者可以定制自己显示的dialog
 * @param retryTimes 重试次数，由请求发出者传递过来
 */
fun <T> Single<out VenusHttpResult<T>>.execute(owner: LifecycleOwner?, dialog: Dialog?, retryTimes: Long?,
                                               onSuccess: (T) -> Unit, onError: (VenusHttpError) -> Unit) {
    // retryTimes is nullable here, so a null is passed through to VenusHttpUtil unchanged rather
    // than defaulting to 1.
    VenusHttpUtil.execute(this, owner, dialog, retryTimes, onSuccess, onError)
}

fun <T> Single<T>.execute1(owner: LifecycleOwner?, dialog: Dialog?, retryTimes: Long?,
                           onSuccess: (T) -> Unit, onError: (VenusHttpError) -> Unit) {
    VenusHttpUtil.execute1(this, owner, dialog, retryTimes, onSuccess, onError)
}

/**
 * 显示loading
 * @param dialog 需要显示的loading框
 */
fun <T> Single<T>.withLoading(dialog: Dialog, owner: LifecycleOwner? = null): Single<T> {
    // The later subscribeOn(mainThread) makes subscription, and so this doOnSubscribe callback
    // that shows the dialog, run on the main thread.
    return this.subscribeOn(AndroidSchedulers.mainThread()).doOnSubscribe {
        try {
            // Returning early when the dialog is already visible keeps a shared dialog from being
            // shown twice by overlapping requests.
            if (dialog.isShowing) {
                return@doOnSubscribe
            }
            // Showing a dialog for an Activity that is finishing or destroyed would throw, so the
            // show is skipped; an owner that is not an Activity is never checked.
            if (null != owner && owner is Activity && (owner.isFinishing || owner.isDestroyed)) {
                return@doOnSubscribe
            }
            dialog.show()
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }.subscribeOn(AndroidSchedulers.mainThread()).doFinally {
        try {
            dialog.dismiss()
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }
}

fun <T> io.reactivex.Single<T>.async(): io.reactivex.Single<T> {
    // Work runs on a named executor from GlobalExecutor, and results come back on the Android main
    // thread.
    return subscribeOn(Schedulers.from(GlobalExecutor.getIOExecutor("HttpSingleAsync")))
            .observeOn(AndroidSchedulers.mainThread())
}

fun <T> io.reactivex.Observable<T>.async(): io.reactivex.Observable<T> {
    return subscribeOn(Schedulers.from(GlobalExecutor.getIOExecutor("HttpObservableAsync")))
            .observeOn(AndroidSchedulers.mainThread())
}

fun <T> io.reactivex.Single<T>.bindLifecycle(owner: LifecycleOwner): com.uber.autodispose.SingleSubscribeProxy<T> {
    // Wraps the Single with AutoDispose so the subscription is disposed when the owner reaches
    // ON_DESTROY; the caller must subscribe through the returned proxy.
    return this.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
}

/**
 * As above, but disposal happens at the given lifecycle event instead of ON_DESTROY.
 */
fun <T> io.reactivex.Single<T>.bindLifecycle(owner: LifecycleOwner, untilEvent: Lifecycle.Event): com.uber.autodispose.SingleSubscribeProxy<T> {
    return this.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, untilEvent)))
}

fun <T> io.reactivex.Observable<T>.bindLifecycle(owner: LifecycleOwner): com.uber.autodispose.ObservableSubscribeProxy<T> {
    return this.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
}

fun <T> io.reactivex.Observable<T>.bindLifecycle(owner: LifecycleOwner, untilEvent: Lifecycle.Event): com.uber.autodispose.ObservableSubscribeProxy<T> {
    return this.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, untilEvent)))
}
