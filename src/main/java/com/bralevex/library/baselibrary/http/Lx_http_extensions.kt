/*
 * Gives shorter entry points into LxHttpUtil: extension functions on Observable and top-level
 * functions that take the source as an argument. Each one forwards its arguments unchanged. The
 * overloads without a lifecycle owner pass null for it, and the activity overloads keep the
 * showLoading option. exec is for streams of VenusHttpResult<T>, and exec1 is for streams of plain
 * values.
 */
package com.bralevex.library.baselibrary.http

import androidx.core.app.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError
import com.bralevex.library.http.entity.VenusHttpResult
import io.reactivex.Observable

fun <T> Observable<out VenusHttpResult<T>>.exec(
    lifecycleOwner: LifecycleOwner?,
    onSuccess: (t: T) -> Unit,
    onError: (t: VenusHttpError) -> Unit,
    onApiException: (e: VenusApiException) -> Unit
) {
    // The receiver Observable becomes the source argument of the static call.
    LxHttpUtil.exec(this, lifecycleOwner, onSuccess, onError, onApiException)
}

fun <T> Observable<out VenusHttpResult<T>>.exec(
    activity: ComponentActivity?,
    showLoading: Boolean? = false,
    onSuccess: (t: T) -> Unit,
    onError: (t: VenusHttpError) -> Unit,
    onApiException: (e: VenusApiException) -> Unit
) {
    LxHttpUtil.exec(this, activity, showLoading, onSuccess, onError, onApiException)
}

fun <T> Observable<T>.exec1(
    lifecycleOwner: LifecycleOwner?,
    onSuccess: (t: T) -> Unit,
    onError: (t: VenusHttpError) -> Unit,
    onApiException: (e: VenusApiException) -> Unit
) {
    LxHttpUtil.exec1(this, lifecycleOwner, onSuccess, onError, onApiException)
}

fun <T> Observable<T>.exec1(
    activity: ComponentActivity?,
    showLoading: Boolean? = false,
    onSuccess: (t: T) -> Unit,
    onError: (t: VenusHttpError) -> Unit,
    onApiException: (e: VenusApiException) -> Unit
) {
    LxHttpUtil.exec1(this, activity, showLoading, onSuccess, onError, onApiException)
}

fun <T> Observable<out VenusHttpResult<T>>.exec(
    onSuccess: (t: T) -> Unit,
    onError: (t: VenusHttpError) -> Unit,
    onApiException: (e: VenusApiException) -> Unit
) {
    // Passes a null lifecycle owner and no dialog. With five arguments, null can only match the
    // LifecycleOwner overload.
    LxHttpUtil.exec(this, null, onSuccess, onError, onApiException)
}

fun <T> Observable<T>.exec1(
    onSuccess: (t: T) -> Unit,
    onError: (t: VenusHttpError) -> Unit,
    onApiException: (e: VenusApiException) -> Unit
) {
    LxHttpUtil.exec1(this, null, onSuccess, onError, onApiException)
}

/**
 * On the JVM an extension's receiver becomes its first parameter, so this function would clash
 * with the receiver-style exec above. The distinct JVM name avoids that platform declaration
 * clash.
 */
@JvmName("execSource")
fun <T> exec(
    source: Observable<out VenusHttpResult<T>>,
    lifecycleOwner: LifecycleOwner? = null,
    onSuccess: (t: T) -> Unit,
    onError: (t: VenusHttpError) -> Unit,
    onApiError: (e: VenusApiException) -> Unit
) {
    LxHttpUtil.exec(source, lifecycleOwner, onSuccess, onError, onApiError)
}

/**
 * Same renaming, since this signature matches the activity-based extension exec once compiled. The
 * two execSource functions differ in parameter types, so they can share the name as JVM overloads.
 */
@JvmName("execSource")
fun <T> exec(
    source: Observable<out VenusHttpResult<T>>,
    activity: ComponentActivity?,
    showLoading: Boolean? = false,
    onSuccess: (t: T) -> Unit,
    onError: (t: VenusHttpError) -> Unit,
    onApiError: (e: VenusApiException) -> Unit
) {
    LxHttpUtil.exec(source, activity, showLoading, onSuccess, onError, onApiError)
}
