/*
 * Puts a driver on and off duty. startWork chains a protocol check, a current-order lookup and the
 * start-work request into one Observable, and stopWork sends the stop request; each runs through
 * LxHttpUtil.exec with the caller as lifecycle owner. Outcomes reach the screen through the
 * LiveData fields: an ungranted protocol, an existing order, an error or a success.
 * LocationRepository is the shared state: location uploads are paused around the requests and
 * resumed in every exec callback, and its timer and online state switch only on success. The
 * companion flag is shared by all instances, so once a granted protocol is seen, later calls skip
 * the check.
 */
package com.bralevex.library

import android.app.Dialog
import android.content.Context
import androidx.core.app.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.efs.sdk.base.newsharedpreferences.SharedPreferencesUtils
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.extens.toAddressString
import com.torsavio.module.basecommon.request.CoordinateRequest
import com.torsavio.module.basecommon.response.driver.DriverProtocolResponse
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.torsavio.module.business.R
import com.torsavio.module.business.model.entity.ResultEntity
import com.torsavio.module.business.ui.dialog.VideoDialog
import com.dorrenor.widget.dialog.loading.LoadingDialog
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.http.HttpResult
import com.bralevex.library.baselibrary.http.LxHttpUtil
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.covid.gotoReportEdit
import com.bralevex.library.covid.gotoReportResult
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError
import com.bralevex.library.http.extens.async
import com.bralevex.library.tts.SpeechManager
import com.bralevex.library.tts.config.Scene
import com.bralevex.library.util.app.ActivityLifecycleManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.SimpleDateFormat
import java.util.Date

class DriverWorkViewModel(val api: LxApi) : ViewModel() {
    companion object {
        // Once the driver protocol has been granted, startWork goes straight to the current order check
        private var USE_NEW_FLOW = false

        /**
         * checkDriverProtocol sets this to true, and nothing in this class sets it back to false.
         */
        fun setUseNewFlow(use: Boolean) {
            USE_NEW_FLOW = use
        }

        // 首页是否处于活动状态
        private var ACTIVE = false

        fun setActive(active: Boolean) {
            ACTIVE = active
        }
    }

    /**
     * Posted when currentOrders returns an order; the start-work request is then not sent.
     */
    val orderLiveData = MutableLiveData<OrderEntity>()
    val useTtsLiveData = MutableLiveData<Boolean>()
    /**
     * Receives the code and message of a failed startWork, for both transport errors and API
     * errors.
     */
    val resultLiveData = MutableLiveData<ResultEntity>()
    val stopWorkLiveData = MutableLiveData<Any>()
    /**
     * Only stopWork failures post here; startWork failures go to resultLiveData.
     */
    val errorMessageLiveData = MutableLiveData<String>()
    private val protocolLiveData = MutableLiveData<DriverProtocolResponse>()
    /**
     * Assigned only while it is null and never cleared, so each instance creates and shows this
     * dialog at most once.
     */
    private var videoDialog: VideoDialog? = null
    /**
     * Written by isLoggedInToday as a side effect and passed to VideoDialog.
     */
    private var today: String = ""

    /**
     * Compares the stored "LoginTime" string with today's date in yyyy-MM-dd form, so it matches
     * only if the stored value uses that same format. A missing key falls back to a fixed default
     * string.
     */
    private fun isLoggedInToday(context: Context?): Boolean {
        val sp =
            SharedPreferencesUtils.getSharedPreferences(context, "LastLoginTime")
        val lastTime = sp.getString("LoginTime", "2022-03-08")
        val now = SimpleDateFormat("yyyy-MM-dd").format(Date())
        today = now
        return (lastTime == now)
    }

    private fun checkDailyReport(context: Context?): Observable<HttpResult<Any>> {
        // If the driver has not logged in today and isOncePrompt allows it, the video dialog
        // replaces the request, and an empty Observable ends the chain without a value.
        return if (!isLoggedInToday(context) && LocationRepository.instance().isOncePrompt()) {
            if (videoDialog == null) {
                // The context must be non-null here, or the !! throws.
                videoDialog = VideoDialog(context!!, today)
                videoDialog?.show()
            }
            Observable.empty()
        } else {
            // Uploads pause while the start request is in flight; every exec callback in startWork
            // turns them back on.
            LocationRepository.instance().setResumeUpload(false)
            val longitude = LocationRepository.instance().getLocationInfo()?.longitude
            val latitude = LocationRepository.instance().getLocationInfo()?.latitude
            val address =
                LocationRepository.instance().getLocationInfo()?.toAddressString()
            // Each field reads getLocationInfo separately; a missing location gives null fields
            // rather than skipping the request.
            val body = CoordinateRequest(longitude, latitude, address)

            // The cast gives this branch the same result type as the empty branch and the other
            // steps of the chain.
            api.startWork(body).async() as Observable<HttpResult<Any>>

        }
    }

    /**
     * 绑定首页
     */
    fun bind(owner: LifecycleOwner) {
        setActive(true)
    }

    fun getProtocolLiveData(): MutableLiveData<DriverProtocolResponse> {
        return protocolLiveData
    }

    /**
     * context must be a LifecycleOwner, or the casts below throw. needProtocol is the value that
     * decides whether fetchCurrentOrder shows a loading dialog.
     */
    fun startWork(
        context: Context?,
        needDialog: Boolean,
        needProtocol: Boolean,
        useTts: Boolean
    ) {
        // When no car number is cached, driver info is fetched separately; the start flow does not
        // wait for it.
        if (LocationRepository.instance()
                .getCurrentDriver()?.carNo.isNullOrEmpty()
        ) {
            loadDriverInfo(context)
        }
        // The protocol check runs first until a granted protocol has been seen; after that the
        // flow starts at the order lookup.
        val flow = if (!USE_NEW_FLOW) {
            checkDriverProtocol(needProtocol, context)
        } else {
            fetchCurrentOrder(needProtocol, context)
        } ?: return

        LxHttpUtil.exec(flow, context as LifecycleOwner,
            onSuccess =
            {
                LocationRepository.instance().setResumeUpload(true)

                LocationRepository.instance().startTimer()
                LocationRepository.instance().setOnline()

                if (useTts) {
                    // With TTS on, the urgent upload cycle gets a callback that announces going on
                    // duty, and SpeakDriverOutAction is passed as the last argument.
                    LocationRepository.instance()
                        .startUploadCYCLEUrgent(api,
                            context as LifecycleOwner,
                            {
                                // When environmentCacheInfo() is true, the announcement uses the
                                // cached poeDriverOut text; otherwise it uses driverOut. A null
                                // text falls back to a string resource or a fixed phrase, which is
                                // spoken with the extra argument 5.
                                if (LocationRepository.instance().environmentCacheInfo() == true) {
                                    val poeDriverOut = LocationRepository.instance().orderCache()?.poeDriverOut
                                    if (poeDriverOut != null) {
                                        SpeechManager.speak(poeDriverOut, Scene.Application)
                                    } else {
                                        SpeechManager.speak(
                                            context.getString(R.string.prompt_protect_covid_19_when_start_work),
                                            Scene.Application, 5)
                                    }
                                } else {
                                    val driverOut = LocationRepository.instance().orderCache()?.driverOut
                                    if (driverOut != null) {
                                        SpeechManager.speak(driverOut, Scene.Application)
                                    } else {
                                        SpeechManager.speak("系统正在为您加速派单", Scene.Application, 5)
                                    }
                                }
                            },
                            SpeakDriverOutAction)
                }
                useTtsLiveData.postValue(useTts)
            },
            onError = {
                LocationRepository.instance().setResumeUpload(true)
                resultLiveData.postValue(
                    ResultEntity(
                        it?.errorCode,
                        it?.msg
                    )
                )
            },
            onApiError = {
                LocationRepository.instance().setResumeUpload(true)
                when (it.code) {
                    // The API error code picks a follow-up: 102006 shows the first daily report
                    // prompt, 102007 the repeat prompt, and 102008 opens the report result. Every
                    // code is still posted to resultLiveData.
                    102006 -> showDailyReportPrompt(false)
                    102007 -> showDailyReportPrompt(true)
                    102008 -> JumpUtil.gotoReportResult()
                }
                resultLiveData.postValue(ResultEntity(it.code, it.msg))
            })
    }

    /**
     * An existing order is cached, posted, and ends the chain empty. A successful reply with no
     * order continues to checkDailyReport. An unsuccessful reply becomes an error that carries its
     * code, or -1 when the code is null.
     */
    private fun fetchCurrentOrder(needDialog: Boolean, context: Context?): Observable<HttpResult<Any>> {
        val dialog =
            if (needDialog && context is ComponentActivity) {
                LoadingDialog.createDialog(context, null)
            } else null
        return api.currentOrders().async()
            .applyLoading(dialog)
            .flatMap<HttpResult<Any>> {
                if (it.isSuccess) {
                    val order = it.data
                    if (order != null) {
                        LocationRepository.instance().updateCurrentOrder(order)
                        orderLiveData.postValue(order)
                        Observable.empty()
                    } else {
                        checkDailyReport(context)
                    }
                } else {
                    Observable.error(
                        VenusApiException(
                            it.code ?: -1,
                            it.msg
                        )
                    )
                }
            }
    }

    /**
     * again selects the repeat wording and button and is passed on to gotoReportEdit. Nothing is
     * shown when there is no foreground activity, and the brand name falls back to a single space.
     */
    private fun showDailyReportPrompt(again: Boolean) {
        ActivityLifecycleManager.getForegroundActivity()?.let {
            val prompt = if (!again) {
                it.getString(R.string.prompt_daily_health_report)
            } else {
                it.getString(R.string.prompt_daily_health_report_repeat)
            }
            val button = if (!again) {
                it.getString(R.string.str_goto_report)
            } else {
                it.getString(R.string.str_goto_upload)
            }
            DialogManager.showSkioMessage(it, prompt, button, {
                JumpUtil.gotoReportEdit(
                    again,
                    CommonCacheModel.instance.commonConfig?.brandName ?: " ",
                    LocationRepository.instance().getCurrentDriver().uid
                )
            })
        }
    }

    /**
     * Looks up entry 101 in the protocol map. If it exists and is not granted, it is posted and
     * the chain ends empty. If it is granted or absent, the flag is set and the order lookup runs.
     * Null data or an unsuccessful reply also goes to the order lookup but leaves the flag unset,
     * so the check runs again on the next call.
     */
    private fun checkDriverProtocol(
        needDialog: Boolean,
        context: Context?
    ): Observable<HttpResult<Any>>? {
        return api.getDriverProtocol()
            .async()
            .flatMap<HttpResult<Any>> {
                if (it.isSuccess) {
                    val map = it.data
                    if (map != null) {
                        val protocol = map[101]
                        if (protocol != null && !protocol.hasGranted()) {
                            protocolLiveData.postValue(protocol)
                            return@flatMap Observable.empty()
                        } else {
                            setUseNewFlow(true)
                            return@flatMap fetchCurrentOrder(needDialog, context)
                        }
                    }
                    fetchCurrentOrder(needDialog, context)
                } else {
                    fetchCurrentOrder(needDialog, context)
                }
            }
    }

    /**
     * Builds the request from one location snapshot. The stop prompt is spoken only when
     * showLoading is true, and the timer and online state are switched off only on success.
     */
    fun stopWork(context: Context?, showLoading: Boolean = false) {
        val location = LocationRepository.instance().getLocationInfo()
        val longitude = location?.longitude
        val latitude = location?.latitude
        val address = location?.toAddressString()
        val body = CoordinateRequest(longitude, latitude, address)
        val dialog =
            if (showLoading && context is ComponentActivity) {
                LoadingDialog.createDialog(context, null)
            } else null
        LocationRepository.instance().setResumeUpload(false)
        val flow = api.stopWork(body)
        LxHttpUtil.exec(flow, context as LifecycleOwner, dialog, onSuccess = {
            LocationRepository.instance().setResumeUpload(true)
            if (showLoading) {
                val prompt = BaseApplication.appContext.getString(R.string.str_stop_order)
                SpeechManager.speak(prompt, Scene.Application)
            }
            LocationRepository.instance().stopTimer()
            LocationRepository.instance().setOffline()
            stopWorkLiveData.postValue(it)
        }, onApiError = {
            LocationRepository.instance().setResumeUpload(true)
            errorMessageLiveData.postValue(it.msg)
        }, onError = {
            LocationRepository.instance().setResumeUpload(true)
            errorMessageLiveData.postValue(it?.msg)
        })
    }

    /**
     * Success goes to AuditStatusHandler, and both kinds of error are ignored, so a failure leaves
     * the cached driver unchanged.
     */
    fun loadDriverInfo(context: Context?) {
        LxHttpUtil.exec(
            api.getDriverInfo(), context as LifecycleOwner,
            onSuccess = AuditStatusHandler,
            onApiError = IgnoreApiErrorAction,
            onError = IgnoreHttpErrorAction
        )
    }

    /**
     * The trailing subscribeOn moves the subscription, and so dialog.show() in doOnSubscribe, onto
     * the main thread. doFinally dismisses the dialog on completion, on error or on disposal.
     */
    private fun <T> Observable<T>.applyLoading(dialog: Dialog?): Observable<T> {
        return subscribeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                dialog?.show()
            }.subscribeOn(AndroidSchedulers.mainThread())
            .doFinally { dialog?.dismiss() }
    }

    /**
     * Does nothing until checkDailyReport has created the dialog.
     */
    fun updateVideoDialog(chapter: Int?, jump: Boolean) {
        videoDialog?.seekAndPlay(chapter, jump)
    }
}
