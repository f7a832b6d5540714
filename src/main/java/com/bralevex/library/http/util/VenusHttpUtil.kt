/*
 * Runs RxJava Single requests and turns each outcome into either a success callback value or a
 * VenusHttpError carrying a user-facing message. The public execute and execute1 entry points
 * build the chain in a fixed order (async, optional loading dialog, optional retry, optional
 * lifecycle binding) and hand it to a private overload of the same name that subscribes. execute
 * unwraps VenusHttpResult envelopes and reports a failed result with that result's own code, while
 * execute1 passes raw values through. In those overloads, each failure path calls showError, which
 * toasts only when VenusHttpConstant.debug is set, and then filterExceptionMsg, which maps the
 * throwable to a text from VenusHttpLocaleConfig.
 */
package com.bralevex.library.http.util

import android.annotation.SuppressLint
import android.app.Dialog
import androidx.lifecycle.LifecycleOwner
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.squareup.moshi.JsonDataException
import com.uber.autodispose.SingleSubscribeProxy
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import com.bralevex.library.http.base.VenusHttpConstant
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError
import com.bralevex.library.http.entity.VenusHttpResult
import com.bralevex.library.http.extens.async
import com.bralevex.library.http.extens.bindLifecycle
import com.bralevex.library.http.extens.withLoading
import com.bralevex.library.log.LogUtil
import io.reactivex.Single
import io.reactivex.SingleTransformer
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.cert.CertPathValidatorException
import java.security.cert.CertificateException
import java.text.ParseException
import javax.net.ssl.SSLHandshakeException
import org.json.JSONException
import retrofit2.HttpException

class VenusHttpUtil {

    companion object {
        /**
         * Falls back to s only when msg is the empty string, so a blank locale entry is replaced
         * by the generic otherException text.
         */
        private fun readString(msg: String, s: String): String {
            return if (msg.isEmpty()) s else msg
        }

        /**
         * Maps a throwable to the message shown to users. The first matching branch wins, and each
         * specific text falls back to otherException when empty. For example, a
         * SocketTimeoutException with socketTimeoutException set to "" yields otherException.
         */
        @JvmStatic
        fun filterExceptionMsg(t: Throwable): String {
            // A VenusApiException carries its own message and bypasses the locale table; a null
            // message becomes "".
            return when (t) {
                is SocketTimeoutException -> readString(
                    VenusHttpLocaleConfig.socketTimeoutException,
                    VenusHttpLocaleConfig.otherException
                )
                is ConnectException -> readString(
                    VenusHttpLocaleConfig.connectException,
                    VenusHttpLocaleConfig.otherException
                )
                is UnknownHostException -> readString(
                    VenusHttpLocaleConfig.unknownHostException,
                    VenusHttpLocaleConfig.otherException
                )
                is HttpException -> readString(
                    VenusHttpLocaleConfig.httpException,
                    VenusHttpLocaleConfig.otherException
                )
                is SSLHandshakeException,
                is CertificateException,
                is CertPathValidatorException,
                -> readString(
                    VenusHttpLocaleConfig.sslHandshakeException,
                    VenusHttpLocaleConfig.otherException
                )
                is ParseException,
                is JsonDataException,
                is JSONException -> readString(
                    VenusHttpLocaleConfig.parseException,
                    VenusHttpLocaleConfig.otherException
                )
                is NullPointerException -> readString(
                    VenusHttpLocaleConfig.nullPointerException,
                    VenusHttpLocaleConfig.otherException
                )
                is VenusApiException -> t.msg ?: ""
                else -> {
                    // The Gson types are checked here rather than in the when, so that if Gson
                    // classes are missing at runtime the resulting NoClassDefFoundError is caught
                    // below instead of escaping.
                    try {
                        if (t is JsonSyntaxException || t is JsonIOException) {
                            readString(
                                VenusHttpLocaleConfig.parseException,
                                VenusHttpLocaleConfig.otherException
                            )
                        } else {
                            VenusHttpLocaleConfig.otherException
                        }
                    } catch (e: NoClassDefFoundError) {
                        VenusHttpLocaleConfig.otherException
                    }
                }
            }
        }

        /**
         * 转换外层数据类型为实际需要的类型.
         * 比如原来数据 VenusHttpResult<String> 实际想获取的是String类型数据.
         */
        fun <T> Single<out VenusHttpResult<T>>.handlerResult(): Single<T> {
            // Because this extension is declared inside the companion object, callers need it in
            // scope through the companion before `.handlerResult()` resolves.
            return this.compose(handleHttpResultSingle())
        }

        /**
         * Any exception from the toast is logged and swallowed so that the error callback that
         * follows still runs; a null venusHttpToast shows nothing.
         */
        private fun showError(msg: String) {
            try {
                if (VenusHttpConstant.debug) {
                    // The message is prefixed with a fixed string literal before being shown.
                    VenusHttpConstant.venusHttpToast?.show("\u975e\u9884\u53d1\u751f\u4ea7\u73af\u5883\u63d0\u793a\uff1a$msg")
                }
            } catch (e: Exception) {
                LogUtil.e(e)
            }
        }

        /**
         * Unwraps a VenusHttpResult. Success with data emits the data, and a failed result becomes
         * a VenusApiException carrying the result's code and message, so downstream sees only T or
         * an error.
         */
        private fun <T> handleHttpResultSingle(): SingleTransformer<in VenusHttpResult<T>, T> {
            return object : SingleTransformer<VenusHttpResult<T>, T> {
                override fun apply(upstream: Single<VenusHttpResult<T>>): Single<T> {
                    return upstream.flatMap(object : Function<VenusHttpResult<T>, Single<T>> {
                        override fun apply(result: VenusHttpResult<T>): Single<T> {
                            return if (result.isSuccess()) {
                                // A successful result without data is reported as an API error with code -1
                                Single.create { emitter ->
                                    val data = result.readData()
                                    // RxJava 2 rejects null values in a Single, so a null payload
                                    // must be turned into an error rather than emitted.
                                    if (data != null) {
                                        emitter.onSuccess(data)
                                    } else {
                                        emitter.onError(VenusApiException(-1, ""))
                                    }
                                }
                            } else {
                                Single.error(VenusApiException(result.readCode(), result.readMsg()))
                            }
                        }
                    })
                }
            }
        }

        /**
         * Variant for a lifecycle-bound proxy with a raw value. If onSuccess throws, the same call
         * still reaches onError with code -1, so a caller's onError can run after onSuccess has
         * partly executed.
         */
        @JvmStatic
        private fun <T> execute1(
            source: SingleSubscribeProxy<T>,
            onSuccess: (T) -> Unit,
            onError: (VenusHttpError) -> Unit
        ) {
            try {
                source.subscribe(Consumer<T> { data ->
                    try {
                        onSuccess(data)
                    } catch (e: Exception) {
                        showError(e.toString())
                        val msg = filterExceptionMsg(e)
                        onError(VenusHttpError(-1, msg, e))
                    }
                }, Consumer {
                    showError(it.toString())
                    val msg = filterExceptionMsg(it)
                    onError(VenusHttpError(-1, msg, it))
                })
            } catch (e: Throwable) {
                showError(e.toString())
                val msg = filterExceptionMsg(e)
                onError(VenusHttpError(-1, msg, e))
            }
        }

        /**
         * Envelope variant for a lifecycle-bound proxy. A failed result is reported with its
         * server code, while transport errors and exceptions thrown by callbacks use -1.
         */
        private fun <T> execute(
            source: SingleSubscribeProxy<out VenusHttpResult<T>>,
            onSuccess: (T) -> Unit,
            onError: (VenusHttpError) -> Unit
        ) {
            try {
                source.subscribe(Consumer<VenusHttpResult<T>> { result ->
                    try {
                        if (result.isSuccess()) {
                            onSuccess(result.readData())
                        } else {
                            // The debug toast combines the result's code and message with fixed
                            // literal text.
                            showError("\u9519\u8bef\u7801\uff1a${result.readCode()}\uff0c\u9519\u8bef\u5185\u5bb9\uff1a${result.readMsg()}")
                            val e = VenusApiException(result.readCode(), result.readMsg())
                            val msg = filterExceptionMsg(e)
                            // For example, readCode() 401 with readMsg() "x" gives
                            // VenusHttpError(401, <message taken from the VenusApiException>, e).
                            onError(VenusHttpError(result.readCode(), msg, e))
                        }
                    } catch (e: Exception) {
                        showError(e.toString())
                        val msg = filterExceptionMsg(e)
                        onError(VenusHttpError(-1, msg, e))
                    }
                }, Consumer {
                    showError(it.toString())
                    val msg = filterExceptionMsg(it)
                    onError(VenusHttpError(-1, msg, it))
                })
            } catch (e: Throwable) {
                showError(e.toString())
                val msg = filterExceptionMsg(e)
                onError(VenusHttpError(-1, msg, e))
            }
        }


        @JvmStatic
        @SuppressLint("CheckResult")
        private fun <T> execute1(
            source: Single<T>,
            onSuccess: (T) -> Unit,
            onError: (VenusHttpError) -> Unit
        ) {
            try {
                source.subscribe(Consumer<T> { data ->
                    try {
                        onSuccess(data)
                    } catch (e: Exception) {
                        showError(e.toString())
                        val msg = filterExceptionMsg(e)
                        onError(VenusHttpError(-1, msg, e))
                    }
                }, Consumer {
                    showError(it.toString())
                    val msg = filterExceptionMsg(it)
                    onError(VenusHttpError(-1, msg, it))
                })
            } catch (e: Throwable) {
                showError(e.toString())
                val msg = filterExceptionMsg(e)
                onError(VenusHttpError(-1, msg, e))
            }
        }


        /**
         * Same unwrapping as the proxy variant, but for an unbound Single. The Disposable from
         * subscribe is likewise not kept.
         */
        @SuppressLint("CheckResult")
        private fun <T> execute(
            source: Single<out VenusHttpResult<T>>,
            onSuccess: (T) -> Unit,
            onError: (VenusHttpError) -> Unit
        ) {
            try {
                source.subscribe(Consumer<VenusHttpResult<T>> { result ->
                    try {
                        if (result.isSuccess()) {
                            onSuccess(result.readData())
                        } else {
                            showError("\u9519\u8bef\u7801\uff1a${result.readCode()}\uff0c\u9519\u8bef\u5185\u5bb9\uff1a${result.readMsg()}")
                            val e = VenusApiException(result.readCode(), result.readMsg())
                            val msg = filterExceptionMsg(e)
                            onError(VenusHttpError(result.readCode(), msg, e))
                        }
                    } catch (e: Exception) {
                        showError(e.toString())
                        val msg = filterExceptionMsg(e)
                        onError(VenusHttpError(-1, msg, e))
                    }
                }, Consumer {
                    showError(it.toString())
                    val msg = filterExceptionMsg(it)
                    onError(VenusHttpError(-1, msg, it))
                })
            } catch (e: Throwable) {
                showError(e.toString())
                val msg = filterExceptionMsg(e)
                onError(VenusHttpError(-1, msg, e))
            }
        }

        /**
         * Entry point for envelope responses. Defaults: no lifecycle binding, no dialog, one
         * retry.
         */
        @JvmStatic
        fun <T> execute(
            source: Single<out VenusHttpResult<T>>,
            lifecycleOwner: LifecycleOwner? = null,
            showLoadingDialog: Dialog? = null,
            retryTimes: Long? = 1,
            onSuccess: (T) -> Unit,
            onError: (VenusHttpError) -> Unit
        ) {
            var disposable: Single<out VenusHttpResult<T>>? = source.async()
            // With no dialog the let yields null and the elvis keeps the chain unchanged.
            disposable = showLoadingDialog?.let {
                disposable?.withLoading(
                    it,
                    lifecycleOwner
                )
            } ?: disposable
            // retry(n) resubscribes up to n times after an error, and because it wraps the loading
            // step, each resubscription passes through it again. With retryTimes 1 there are at
            // most 2 attempts; null or 0 skips retrying.
            disposable = retryTimes?.takeIf { times -> times > 0 }
                ?.let { disposable?.retry(it) } ?: disposable
            // Binding is applied last so it covers the whole chain. The private execute returns
            // Unit, which is non-null, so the elvis branch runs only when no lifecycle owner was
            // given.
            lifecycleOwner?.let { disposable?.bindLifecycle(it) }?.let {
                execute(it, onSuccess, onError)
            } ?: disposable?.let { execute(it, onSuccess, onError) }
        }

        /**
         * Same chain building as execute, but for responses without a VenusHttpResult envelope;
         * values reach onSuccess unchanged.
         */
        @JvmStatic
        fun <T> execute1(
            source: Single<T>,
            lifecycleOwner: LifecycleOwner? = null,
            showLoadingDialog: Dialog? = null,
            retryTimes: Long? = 1,
            onSuccess: (T) -> Unit,
            onError: (VenusHttpError) -> Unit
        ) {
            var disposable: Single<T>? = source.async()
            disposable = showLoadingDialog?.let {
                disposable?.withLoading(
                    it,
                    lifecycleOwner
                )
            } ?: disposable
            disposable = retryTimes?.takeIf { times -> times > 0 }
                ?.let { disposable?.retry(it) } ?: disposable
            // The bound chain goes to the private execute1 overload whose parameter type matches
            // what bindLifecycle returns, and the unbound Single goes to the Single overload.
            lifecycleOwner?.let { disposable?.bindLifecycle(it) }?.let {
                execute1(it, onSuccess, onError)
            } ?: disposable?.let { execute1(it, onSuccess, onError) }
        }
    }
}
