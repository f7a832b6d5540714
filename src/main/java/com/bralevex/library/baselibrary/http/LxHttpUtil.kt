/*
 * Runs a one-shot HTTP call from an RxJava Observable and sends its outcome to one of three
 * callbacks: success, API error or other error. exec takes a stream of VenusHttpResult<T> and
 * hands it to execute; exec1 takes a stream of plain values and hands it to execute1. The activity
 * overloads may first build a loading dialog. They then delegate to the LifecycleOwner-plus-Dialog
 * overloads, which hold the error routing. The overloads without a dialog pass null, so no loading
 * indicator is shown.
 */
package com.bralevex.library.baselibrary.http

import android.app.Dialog
import androidx.core.app.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import com.dorrenor.widget.dialog.loading.LoadingDialog
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError
import com.bralevex.library.http.entity.VenusHttpResult
import com.bralevex.library.http.extens.execute
import com.bralevex.library.http.extens.execute1
import com.bralevex.library.log.LogUtil
import io.reactivex.Observable

class LxHttpUtil {

    companion object {

        /**
         * Creates the LoadingDialog only when showLoading is exactly true (null counts as false)
         * and an activity is present.
         */
        @JvmStatic
        fun <T> exec(
            source: Observable<out VenusHttpResult<T>>,
            activity: ComponentActivity?,
            showLoading: Boolean? = false,
            onSuccess: (t: T) -> Unit,
            onError: (t: VenusHttpError) -> Unit,
            onApiError: (e: VenusApiException) -> Unit
        ) {
            // Stays null when no loading is requested, when there is no activity, or when building
            // the dialog throws.
            var dialog: Dialog? = null
            try {
                if (showLoading == true && activity != null) {
                    dialog = LoadingDialog.createDialog(activity, "")
                }
            } catch (e: Exception) {
                // A failure to build the dialog is logged and swallowed, and the request still
                // runs without a loading indicator.
                LogUtil.e(e)
            }
            // Because dialog is typed Dialog?, this call resolves to the LifecycleOwner/Dialog
            // overload. A ComponentActivity is itself a LifecycleOwner, so the activity is passed
            // on as the lifecycle owner.
            exec(source, activity, dialog, onSuccess, onError, onApiError)
        }

        @JvmStatic
        fun <T> exec1(
            source: Observable<T>,
            activity: ComponentActivity?,
            showLoading: Boolean? = false,
            onSuccess: (t: T) -> Unit,
            onError: (t: VenusHttpError) -> Unit,
            onApiError: (e: VenusApiException) -> Unit
        ) {
            var dialog: Dialog? = null
            try {
                if (showLoading == true && activity != null) {
                    dialog = LoadingDialog.createDialog(activity, "")
                }
            } catch (e: Exception) {
                LogUtil.e(e)
            }
            // Same hand-off as exec, but into the exec1 path for streams that are not wrapped in
            // VenusHttpResult.
            exec1(source, activity, dialog, onSuccess, onError, onApiError)
        }

        @JvmStatic
        fun <T> exec(
            source: Observable<out VenusHttpResult<T>>,
            lifecycleOwner: LifecycleOwner?,
            onSuccess: (t: T) -> Unit,
            onError: (t: VenusHttpError) -> Unit,
            onApiError: (e: VenusApiException) -> Unit,
        ) {

            // The dialog argument is null, so calls through this overload never show a loading
            // indicator.
            exec(source, lifecycleOwner, null,onSuccess,onError,onApiError)
        }

        @JvmStatic
        fun <T> exec1(
            source: Observable<T>,
            lifecycleOwner: LifecycleOwner?,
            onSuccess: (t: T) -> Unit,
            onError: (t: VenusHttpError) -> Unit,
            onApiError: (e: VenusApiException) -> Unit,
        ) {

            exec1(source, lifecycleOwner, null,onSuccess,onError,onApiError)
        }

        @JvmStatic
        fun <T> exec(
            source: Observable<out VenusHttpResult<T>>,
            lifecycleOwner: LifecycleOwner?,
            dialog: Dialog? = null,
            onSuccess: (t: T) -> Unit,
            onError: (t: VenusHttpError) -> Unit,
            onApiError: (e: VenusApiException) -> Unit,
        ) {

            // singleOrError requires exactly one emission. An empty stream fails with
            // NoSuchElementException, and two or more items fail with IllegalArgumentException, so
            // both cases reach the onError lambda below. onSuccess is typed on T rather than
            // VenusHttpResult<T>, so turning the wrapper into T is left to execute.
            source.singleOrError().execute(
                lifecycleOwner,
                dialog,
                1L,
                onSuccess = onSuccess,
                // API exceptions go to onApiException, every other failure to onError
                onError = { ex ->
                    ex.t.also {
                        if (it != null) {
                            if (it is VenusApiException) {
                                onApiError(it)
                            } else {
                                onError(ex)
                            }
                        } else {
                            // A VenusHttpError that carries no throwable at all also goes to
                            // onError.
                            onError(ex)
                        }
                    }
                }
            )
        }

        @JvmStatic
        fun <T> exec1(
            source: Observable<T>,
            lifecycleOwner: LifecycleOwner?,
            dialog: Dialog? = null,
            onSuccess: (t: T) -> Unit,
            onError: (t: VenusHttpError) -> Unit,
            onApiError: (e: VenusApiException) -> Unit,
        ) {

            // The source emits T directly, so execute1 is used and the emitted value's type
            // matches what onSuccess expects. The single-emission rule from singleOrError applies
            // here too.
            source.singleOrError().execute1(
                lifecycleOwner,
                dialog,
                1L,
                onSuccess = onSuccess,
                // API exceptions go to onApiException, every other failure to onError
                onError = { ex ->
                    ex.t.also {
                        if (it != null) {
                            if (it is VenusApiException) {
                                onApiError(it)
                            } else {
                                onError(ex)
                            }
                        } else {
                            onError(ex)
                        }
                    }
                }
            )
        }
    }
}
