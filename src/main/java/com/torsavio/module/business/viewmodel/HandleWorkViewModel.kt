/*
 * Drives a driver's start-work and stop-work requests and posts each outcome to LiveData for the
 * screen to observe. A start goes through a chain of requests. It first checks the driver protocol
 * once per process, then looks for an unfinished order, and asks the server to start work only
 * when no order is found. A stop sends the current location and then clears the cached order. All
 * of these paths read and write the shared cache model, in particular its isWorking flag, and the
 * protocol result is kept in a companion field.
 */
package com.torsavio.module.business.viewmodel

import android.app.Activity
import android.app.Dialog
import android.content.Context
import androidx.core.app.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dmap.api.CacheModelHolder
import com.dmap.api.DialogHelper
import com.dmap.api.SchedulerProvider
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.extens.toAddressString
import com.torsavio.module.basecommon.request.CoordinateRequest
import com.torsavio.module.basecommon.response.driver.DriverProtocolResponse
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.torsavio.module.business.R
import com.torsavio.module.business.model.entity.ResultEntity
import com.dorrenor.widget.dialog.loading.LoadingDialog
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.event.TokenExpiredEvent
import com.bralevex.library.baselibrary.http.HttpResult
import com.bralevex.library.baselibrary.http.LxHttpUtil
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.covid.gotoReportEdit
import com.bralevex.library.covid.gotoReportResult
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.extens.async
import com.bralevex.library.tts.SpeechManager
import com.bralevex.library.tts.config.Scene
import com.bralevex.library.util.app.ActivityLifecycleManager
import io.reactivex.Single
import org.greenrobot.eventbus.EventBus

/**
 * Every request helper casts its Context to LifecycleOwner, so callers must pass an activity or
 * fragment context that is a LifecycleOwner; a null or plain Context fails at the cast.
 */
class HandleWorkViewModel(var api: LxApi) : ViewModel() {

    /**
     * Posted only when loadCurrentOrders finds an unfinished order, in place of starting work.
     */
    var order = MutableLiveData<OrderEntity>()
    /**
     * Posted with the useTts argument after the start-work chain emits, whether or not any speech
     * was played.
     */
    var ttsState = MutableLiveData<Boolean>()
    /**
     * Receives the code and message of a failed or rejected start-work chain.
     */
    var result = MutableLiveData<ResultEntity>()
    /**
     * Carries the stop-work response after the cached order has been cleared.
     */
    var stopWork = MutableLiveData<Any>()
    /**
     * Receives the error message of a failed stop-work request.
     */
    var message = MutableLiveData<String>()
    /**
     * Holds protocol 101's entry when it is present and not yet granted; the start chain stops at
     * that point.
     */
    var protocol = MutableLiveData<DriverProtocolResponse>()

    /**
     * 开工，调用此方法可能会涉及到有订单继续执行订单，开始接单等业务分支
     *
     * @param context Context?  The context
     * @param showLoading Boolean whether the loading dialog should be showed
     * @param useTts Boolean  start auto play when needs
     */
    fun startWork(
        context: Context?,
        fetchLatestOrder: Boolean = true,
        showLoading: Boolean = false,
        useTts: Boolean = false
    ) {

        // The driver info is read from the cache model, so it reflects whatever was last saved
        // there.
        val driverInfo = CacheModelHolder.cacheModel().driverInfo
        val carNo = driverInfo.carNo
        if (carNo.isNullOrEmpty()) {
            // This fetch runs alongside the start chain; start work does not wait for it or depend
            // on its result.
            fetchDriverInfo(context)
        }


        // Once protocolChecked is true, every instance skips straight to the order check.
        val single = if (!protocolChecked) {
            checkDriverProtocol(showLoading, context)
        } else {
            loadCurrentOrders(showLoading, context)
        }

        single?.let {

            // onNext fires only if the chain reaches requestStartWork; a found order or an
            // ungranted protocol ends in Single.never, so none of these callbacks run.
            LxHttpUtil.exec(it, context as LifecycleOwner, onNext = {

                //开工状态
                CacheModelHolder.cacheModel().isWorking = true
                //清除司机任务小结
                CacheModelHolder.cacheModel().resetOrder()

                if (useTts) {
                    // Both callbacks prefer a server-configured text and fall back to a local
                    // prompt. onGlobalTts picks poeDriverOut or a string resource for drivers
                    // whose isPoeDriver flag is true; onNoTts always uses driverOut.
                    CacheModelHolder.cacheModel()
                        .observeTts(api, context as LifecycleOwner, onGlobalTts = {
                            if (CacheModelHolder.cacheModel().isPoeDriver == true) {
                                val tts =
                                    CacheModelHolder.cacheModel().ttsConfig?.poeDriverOut
                                if (tts != null) {
                                    SpeechManager.speak(
                                        tts,
                                        Scene.Application
                                    )
                                    // Returning here keeps the fallback prompt from being spoken
                                    // after the configured one.
                                    return@observeTts
                                }

                                SpeechManager.speak(
                                    context.getString(R.string.prompt_protect_covid_19_when_start_work),
                                    Scene.Application,
                                    5
                                )

                            } else {
                                //匹配服务器配置语音
                                val tts =
                                    CacheModelHolder.cacheModel().ttsConfig?.driverOut
                                if (tts != null) {
                                    SpeechManager.speak(
                                        tts,
                                        Scene.Application
                                    )
                                    return@observeTts
                                }

                                SpeechManager.speak(
                                    "系统正在为您加速派单",
                                    Scene.Application,
                                    5
                                )
                            }
                        }, onNoTts = {

                            val tts =
                                CacheModelHolder.cacheModel().ttsConfig?.driverOut
                            if (tts != null) {
                                SpeechManager.speak(
                                    tts,
                                    Scene.Application
                                )
                                return@observeTts
                            }

                            SpeechManager.speak(
                                "系统正在为您加速派单",
                                Scene.Application,
                                5
                            )
                        })
                }
                ttsState.postValue(useTts)
            }, onFailed = {

                CacheModelHolder.cacheModel().isWorking = true
                result.postValue(ResultEntity(it.errorCode, it.msg))

            }, onApiError = {
                //开工状态
                CacheModelHolder.cacheModel().isWorking = true

                when (it.code) {
                    // The three codes are handled as follows: 102006 opens the first-time report
                    // prompt, 102007 opens the repeat prompt, and 102008 jumps to the report
                    // result page. The result is still posted below for every code.
                    102006 -> {
                        showReportDialog()
                    }
                    102007 -> {
                        showReportDialog(true)
                    }
                    102008 -> {
                        JumpUtil.gotoReportResult()
                    }
                }

                result.postValue(ResultEntity(it.code, it.msg))

            })
        }


    }

    /**
     * 停工
     */
    fun stopWork(
        context: Context?,
        showGlobalProgress: Boolean = false
    ) {
        // With no cached location, all three coordinate fields are sent as null.
        val location = CacheModelHolder.cacheModel().location
        val coordinate = CoordinateRequest(
            location?.longitude,
            location?.latitude,
            location?.toAddressString()
        )
        // isWorking is cleared before the request. Each of the three callbacks below then sets it
        // back to true.
        CacheModelHolder.cacheModel().isWorking = false

        val stopWorkSource = api.stopWork(coordinate)


        // A loading dialog is created only when a global progress is requested and the context is
        // a ComponentActivity; otherwise null is passed to exec.
        var dialog = if (showGlobalProgress && context is ComponentActivity) {
            LoadingDialog.show(context as Activity, null)
        } else null

        LxHttpUtil.exec(stopWorkSource,
            context as LifecycleOwner,
            dialog = dialog,
            onNext = {
                CacheModelHolder.cacheModel().isWorking = true
                if (showGlobalProgress) {
                    // The spoken stop notice is tied to showGlobalProgress, so silent stops show
                    // no dialog and say nothing.
                    SpeechManager.speak(
                        BaseApplication.appContext.getString(R.string.str_stop_order),
                        Scene.Application
                    )
                }
                CacheModelHolder.cacheModel().clearCurrentOrder()
                stopWork.postValue(it)
            }, onFailed = {
                CacheModelHolder.cacheModel().isWorking = true
                message.postValue(it.msg)
            }, onApiError = {
                CacheModelHolder.cacheModel().isWorking = true
                message.postValue(it.msg)
            })
    }

    /**
     * 获取司机信息
     *
     * @param context Context?  The context
     */
    fun fetchDriverInfo(context: Context?) {
        // Any failure or API error is ignored, so the cached user stays unchanged.
        val infoSource = api.driverInfo

        LxHttpUtil.exec(
            infoSource,
            context as LifecycleOwner,
            onNext = {
                if (it != null) {
                    // Drivers whose audit is processing, failed or missing get a
                    // TokenExpiredEvent(false) on the EventBus instead of having their info saved.
                    when (it.auditStatus) {
                        UserEntity.AuthStatus.AUTH_PROCESSING.state,
                        UserEntity.AuthStatus.AUTH_FAIL.state,
                        UserEntity.AuthStatus.NO_AUTH.state -> {
                            EventBus.getDefault().post(TokenExpiredEvent(false))
                        }
                        else -> {
                            CacheModelHolder.cacheModel().saveUser(it, false)
                        }
                    }
                }
            },
            onFailed = {},
            onApiError = {}
        )
    }

    /**
     * 检测待执行订单
     *
     * @param showLoading Boolean if showing the loading progress
     * @param context Context?  The context
     * @return Single<HttpResult<Any>>
     */
    private fun loadCurrentOrders(
        showLoading: Boolean,
        context: Context?
    ): Single<HttpResult<Any>> {
        // doFinally sits before flatMap, so the dialog closes once the current-orders response
        // arrives. It does not stay up for the start-work request that may follow.
        return subscribeWithDialog(
            api.currentOrders().async(),
            if (showLoading && context is ComponentActivity) {
                // The dialog is shown when this method builds the chain, before anything
                // subscribes to it.
                LoadingDialog.show(context as Activity, null)
            } else null
        )
            .flatMap<HttpResult<Any>> { httpOrderResult ->
                if (httpOrderResult.isSuccess) {
                    val currentOrder = httpOrderResult.data
                    if (currentOrder != null) {

                        CacheModelHolder.cacheModel().saveOrder(currentOrder)

                        order.postValue(currentOrder)

                        // The chain never emits here, so start work is not requested while an
                        // order is pending; the order LiveData takes over.
                        Single.never<HttpResult<Any>>()

                    } else {
                        requestStartWork()
                    }
                } else {

                    // A missing code becomes -1. For example, a failed response with a null code
                    // and the message "x" yields VenusApiException(-1, "x").
                    Single.error(
                        VenusApiException(
                            httpOrderResult.code ?: -1,
                            httpOrderResult.msg
                        )
                    )
                }
            }
    }

    /**
     * 分会单协议检测
     *
     * @param showLoading Boolean  if showing the loading progress
     * @param context Context?    The context
     * @return Single<HttpResult<Any>>
     */
    private fun checkDriverProtocol(
        showLoading: Boolean,
        context: Context?
    ): Single<HttpResult<Any>> {
        return api.driverProtocol
            .async()
            .flatMap<HttpResult<Any>> {
                if (it.isSuccess) {
                    val data = it.data
                    if (data != null) {
                        // Only the entry under key 101 is checked. A missing entry counts the same
                        // as a granted one.
                        val info = data[101]
                        if (info == null || info.hasGranted()) {
                            // Set only on this path. An empty or failed protocol response still
                            // goes on to the order check but leaves the flag false, so the next
                            // start checks the protocol again.
                            protocolChecked = true
                            loadCurrentOrders(showLoading, context)
                        } else {
                            protocol.postValue(info)
                            // Halts the start chain until the driver acts on the protocol posted
                            // above.
                            Single.never()
                        }
                    } else {
                        // Missing data does not block starting work.
                        loadCurrentOrders(showLoading, context)
                    }
                } else {
                    loadCurrentOrders(showLoading, context)
                }
            }
    }

    private fun requestStartWork(): Single<HttpResult<Any>> {
        // isWorking is false while the request is in flight; the startWork callbacks set it to
        // true when the response or error comes back.
        CacheModelHolder.cacheModel().isWorking = false

        val coordinate = CoordinateRequest(
            CacheModelHolder.cacheModel().location?.longitude,
            CacheModelHolder.cacheModel().location?.latitude,
            CacheModelHolder.cacheModel().location?.toAddressString()
        )
        // The coordinate is built from the cached location at call time; a null location sends
        // null fields.
        val source = api.startWork(coordinate)
        return source.async()
    }

    //region 上报
    private fun showReportDialog(again: Boolean = false) {
        // Nothing is shown when there is no foreground activity.
        ActivityLifecycleManager.foregroundActivity?.let { foreActivity ->
            val content = if (!again) {
                foreActivity.getString(R.string.prompt_daily_health_report)
            } else {
                foreActivity.getString(R.string.prompt_daily_health_report_repeat)
            }

            // again selects both the repeat prompt text and the upload button label.
            val button = if (!again) {
                foreActivity.getString(R.string.str_goto_report)
            } else {
                foreActivity.getString(R.string.str_goto_upload)
            }

            DialogHelper.showDialog(
                foreActivity,
                content,
                button
            ) {
                val brand =
                    CommonCacheModel.instance.commonConfig.brandName
                // A single space is passed when no brand name is configured.
                JumpUtil.gotoReportEdit(again, brand ?: " ")
            }
        }
    }
    //endregion

    /**
     * 在主线程订阅 [source]，结束后关闭 [dialog]
     */
    private fun <T> subscribeWithDialog(source: Single<T>, dialog: Dialog?): Single<T> {
        // Both subscribeOn calls use the main-thread scheduler. The outer one makes the
        // doOnSubscribe action with the dialog run there. doFinally dismisses a non-null dialog on
        // success, error or disposal.
        return source.subscribeOn(SchedulerProvider.mainThread())
            .doOnSubscribe(HandleWorkViewModelShowDialogOnSubscribe(dialog))
            .subscribeOn(SchedulerProvider.mainThread())
            .doFinally { dialog?.dismiss() }
    }

    /**
     * Shared by every instance for the life of the process; the code shown here only ever sets
     * protocolChecked to true.
     */
    companion object {

        /**
         * 分会单协议检测结果
         */
        var protocolChecked = false

    }
}
