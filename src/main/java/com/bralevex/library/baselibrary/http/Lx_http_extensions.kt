package com.bralevex.library.baselibrary.http

import androidx.core.app.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError
import com.bralevex.library.http.entity.VenusHttpResult
import io.reactivex.u25f

fun <T> u25f<out VenusHttpResult<T>>.exec(
    lifecycleOwner: LifecycleOwner?,
    onSuccess: (t: T) -> Unit,
    onError: (t: VenusHttpError?) -> Unit,
    onApiException: (e: VenusApiException) -> Unit
) {
    with(LxHttpUtil) { this@exec.exec(lifecycleOwner, onSuccess, onError, onApiException) }
}

fun <T> u25f<out VenusHttpResult<T>>.exec(
    activity: ComponentActivity?,
    showLoading: Boolean? = false,
    onSuccess: (t: T) -> Unit,
    onError: (t: VenusHttpError?) -> Unit,
    onApiException: (e: VenusApiException) -> Unit
) {
    with(LxHttpUtil) { this@exec.exec(activity, showLoading, onSuccess, onError, onApiException) }
}

fun <T> u25f<T>.exec1(
    lifecycleOwner: LifecycleOwner?,
    onSuccess: (t: T) -> Unit,
    onError: (t: VenusHttpError?) -> Unit,
    onApiException: (e: VenusApiException) -> Unit
) {
    with(LxHttpUtil) { this@exec1.exec1(lifecycleOwner, onSuccess, onError, onApiException) }
}

fun <T> u25f<T>.exec1(
    activity: ComponentActivity?,
    showLoading: Boolean? = false,
    onSuccess: (t: T) -> Unit,
    onError: (t: VenusHttpError?) -> Unit,
    onApiException: (e: VenusApiException) -> Unit
) {
    with(LxHttpUtil) { this@exec1.exec1(activity, showLoading, onSuccess, onError, onApiException) }
}

fun <T> u25f<out VenusHttpResult<T>>.exec(
    onSuccess: (t: T) -> Unit,
    onError: (t: VenusHttpError?) -> Unit,
    onApiException: (e: VenusApiException) -> Unit
) {
    with(LxHttpUtil) { this@exec.exec(null, onSuccess, onError, onApiException) }
}

fun <T> u25f<T>.exec1(
    onSuccess: (t: T) -> Unit,
    onError: (t: VenusHttpError?) -> Unit,
    onApiException: (e: VenusApiException) -> Unit
) {
    with(LxHttpUtil) { this@exec1.exec1(null, onSuccess, onError, onApiException) }
}
