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
import io.reactivex.u25f

class LxHttpUtil {

    companion object {

        @JvmStatic
        fun <T> u25f<out VenusHttpResult<T>>.exec(
            activity: ComponentActivity?,
            showLoading: Boolean? = false,
            onSuccess: (t: T) -> Unit,
            onError: (t: VenusHttpError?) -> Unit,
            onApiException: (e: VenusApiException) -> Unit
        ) {
            var dialog: Dialog? = null
            try {
                if (showLoading == true && activity != null) {
                    dialog = LoadingDialog.createDialog(activity, "")
                }
            } catch (e: Exception) {
                LogUtil.e(e)
            }
            exec(activity, dialog, onSuccess, onError, onApiException)
        }

        @JvmStatic
        fun <T> u25f<T>.exec1(
            activity: ComponentActivity?,
            showLoading: Boolean? = false,
            onSuccess: (t: T) -> Unit,
            onError: (t: VenusHttpError?) -> Unit,
            onApiException: (e: VenusApiException) -> Unit
        ) {
            var dialog: Dialog? = null
            try {
                if (showLoading == true && activity != null) {
                    dialog = LoadingDialog.createDialog(activity, "")
                }
            } catch (e: Exception) {
                LogUtil.e(e)
            }
            exec1(activity, dialog, onSuccess, onError, onApiException)
        }

        @JvmStatic
        fun <T> u25f<out VenusHttpResult<T>>.exec(
            lifecycleOwner: LifecycleOwner?,
            onSuccess: (t: T) -> Unit,
            onError: (t: VenusHttpError?) -> Unit,
            onApiException: (e: VenusApiException) -> Unit,
        ) {

            exec(lifecycleOwner, null,onSuccess,onError,onApiException)
        }

        @JvmStatic
        fun <T> u25f<T>.exec1(
            lifecycleOwner: LifecycleOwner?,
            onSuccess: (t: T) -> Unit,
            onError: (t: VenusHttpError?) -> Unit,
            onApiException: (e: VenusApiException) -> Unit,
        ) {

            exec1(lifecycleOwner, null,onSuccess,onError,onApiException)
        }

        @JvmStatic
        fun <T> u25f<out VenusHttpResult<T>>.exec(
            lifecycleOwner: LifecycleOwner?,
            dialog: Dialog? = null,
            onSuccess: (t: T) -> Unit,
            onError: (t: VenusHttpError?) -> Unit,
            onApiException: (e: VenusApiException) -> Unit,
        ) {

            execute(
                lifecycleOwner,
                dialog,
                1L,
                onSuccess = onSuccess,
                // API exceptions go to onApiException, every other failure to onError
                onFailure = { ex ->
                    ex.t.also {
                        if (it != null) {
                            if (it is VenusApiException) {
                                onApiException(it)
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

        @JvmStatic
        fun <T> u25f<T>.exec1(
            lifecycleOwner: LifecycleOwner?,
            dialog: Dialog? = null,
            onSuccess: (t: T) -> Unit,
            onError: (t: VenusHttpError?) -> Unit,
            onApiException: (e: VenusApiException) -> Unit,
        ) {

            execute1(
                lifecycleOwner,
                dialog,
                1L,
                onSuccess = onSuccess,
                // API exceptions go to onApiException, every other failure to onError
                onFailure = { ex ->
                    ex.t.also {
                        if (it != null) {
                            if (it is VenusApiException) {
                                onApiException(it)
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
