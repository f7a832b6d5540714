/*
 * Presents MainActivity: it reacts to EventBus events about orders, push client ids, front/back
 * switching, main actions and messages, calls LxApi through LxHttpUtil, and writes results into
 * the activity or LocationRepository. attach() starts everything: it observes the
 * DriverWorkViewModel, fires the tool, ad, navigation and health queries, connects TCP, and hands
 * startServices to a background executor, which registers this object with EventBus; destroy()
 * tears the same pieces down. resetStack() queries either the work status or the current order,
 * and most outcomes call notifyLock(), which releases the thread started by checkAppUpdate() so
 * the update check runs after that query. loadTtsConfig() chooses system TTS or not from a remote
 * JSON config and then initializes speech. State shared between handlers lives in
 * LocationRepository (work status, current order) and in the dialog, tired and audioIsSave fields.
 */
package com.torsavio.module.business.presenters

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.config.ConfigHelper
import com.torsavio.module.basecommon.config.EnvConfig
import com.torsavio.module.basecommon.entity.MessageEntity
import com.torsavio.module.basecommon.event.ClearTypeEvent
import com.torsavio.module.basecommon.event.GetuiMessageEvent
import com.torsavio.module.basecommon.event.HomePageRefreshEvent
import com.torsavio.module.basecommon.event.MainAction
import com.torsavio.module.basecommon.event.OrderCancelledEvent
import com.torsavio.module.basecommon.event.OrderCancelledProcessingEvent
import com.torsavio.module.basecommon.event.SystemMessageEvent
import com.torsavio.module.basecommon.event.TcpBindSuccessEvent
import com.torsavio.module.basecommon.event.TiredEvent
import com.torsavio.module.basecommon.extens.digital2Chinese
import com.torsavio.module.basecommon.extens.nullToEmpty
import com.torsavio.module.basecommon.request.UpdateDriverClientRequest
import com.torsavio.module.basecommon.response.TTSConfigBean
import com.torsavio.module.basecommon.response.driver.AdsResponse
import com.torsavio.module.basecommon.response.driver.QueryToolsResponse
import com.torsavio.module.basecommon.response.driver.TiredResponse
import com.torsavio.module.basecommon.response.driver.TodaySummary
import com.torsavio.module.basecommon.response.order.DriverStatusResponse
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.torsavio.module.basecommon.service.OrderAudioManager
import com.torsavio.module.basecommon.tasks.AppInitializer
import com.torsavio.module.basecommon.tasks.AudioRecorderMonitor
import com.torsavio.module.basecommon.tcp.TcpUtil
import com.torsavio.module.business.R
import com.torsavio.module.business.model.entity.ResultEntity
import com.torsavio.module.business.service.CheckOrderStatusIntentService
import com.torsavio.module.business.service.ForegroundService
import com.torsavio.module.business.toptip.AppLifecycleMonitor
import com.torsavio.module.business.toptip.OverlayTipManager
import com.torsavio.module.business.ui.activity.MainActivity
import com.torsavio.module.business.ui.window.FloatWindowManager
import com.torsavio.module.business.utils.LocationPermissionHelper
import com.dorrenor.widget.toast.ToastNotifier
import com.bralevex.library.AppStateManager
import com.bralevex.library.GpsTracker
import com.bralevex.library.LocationRepository
import com.bralevex.library.DriverWorkViewModel
import com.bralevex.library.OrderConverter
import com.bralevex.library.TcpServiceManager
import com.bralevex.library.VersionUtil
import com.bralevex.library.appupdate.AppUpdate
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.BuildInfoCacheModel
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.bralevex.library.baselibrary.entity.UserEntity.WorkStatus
import com.bralevex.library.baselibrary.event.NoticeDriveEvent
import com.bralevex.library.baselibrary.http.LxHttpUtil
import com.bralevex.library.baselibrary.utils.GlobalTool
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.log.LogUtil
import com.bralevex.library.recoder.AudioRecorderManager
import com.bralevex.library.recoder.entity.UploadTtsLog
import com.bralevex.library.tts.SpeechManager
import com.bralevex.library.tts.config.Scene
import com.bralevex.library.tts.config.TtsConfig
import com.bralevex.library.util.app.ActivityLifecycleManager
import com.bralevex.library.util.concurrent.GlobalExecutor
import com.bralevex.venus.logserver.LogServer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity and api passed in are returned by getActivity() and getApi(), which the callbacks
 * and handler objects created below use to reach them.
 */
class MainPresenter(internal var activity: MainActivity, internal val api: LxApi) {

    // 等待营运状态/当前订单查询结束后再检查更新
    private val lock = Object()

    // 查询是否已结束
    private var lockNotified = false

    /**
     * The "restore on service" dialog: showRestoreDialog() builds a new one only when this is null
     * or not showing, and orderCancelled() dismisses it.
     */
    var dialog: AlertDialog? = null

    /**
     * Stays null until attach() calls observeViewModel(), so updateOrderStatus, refreshModel,
     * openPage and launchOrderPage do nothing before that.
     */
    private var viewModel: DriverWorkViewModel? = null

    /**
     * Raised by TiredEvent and cleared at the start of queryTired(), so one event triggers one
     * fatigue query after the next start or stop of work.
     */
    private  var tired = false
    /**
     * Becomes true on the first uploadAllAudio(); after that uploadAudioList() only refreshes STS.
     */
    private var audioIsSave = false

    //是否需要检查更新
    private var needCheckUpdate = true

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0, sticky = false)
    fun orderCancelled(event: OrderCancelledEvent) {
        // Events whose status is still active (codes 1 to 4) are ignored, and so are events for an
        // order other than the stored current one; for example status 5 for the current order
        // passes both checks.
        if (isOrderStatusActive(event.orderStatus)) return
        val cancelledOrder = LocationRepository.getInstance().getCurrentOrder()
        if (cancelledOrder == null || cancelledOrder.orderNo != event.orderNo) {
            return
        }
        // The current order is cleared before OrderCancelledProcessingEvent is posted and before
        // resetOrderState().
        LocationRepository.getInstance().clearCurrentOrder()

        EventBus.getDefault().post(
            OrderCancelledProcessingEvent(
                event.orderNo, event.msg, event.orderStatus
            )
        )

        dialog?.apply {                //取消订单关闭正在服务弹窗
            if (isShowing) {
                dismiss()
            }
        }
        LocationRepository.getInstance().resetOrderState() //重置状态
        event.msg?.let { stringText ->
            val speakText = if (Regex("尾号\\d{4}.*").matches(stringText)) { //尾号数字转中文播报
                stringText.digital2Chinese()
            } else {
                stringText
            }
            SpeechManager.speak(
                speakText,
                Scene.Push,
                5
            )
        }
        // Work is restarted through launchOrderPage only when MainActivity is on top of the
        // activity stack; on any other page the cancellation is only spoken.
        if (ActivityLifecycleManager.activityStack
                .peek() is MainActivity
        ) {  //当前处于首页
            launchOrderPage(activity)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0, sticky = false)
    fun getuiClientId(event: GetuiMessageEvent) {
        event.clientId?.apply {
            // The client id is sent to the server; success and both error callbacks are empty, so
            // a failed update is dropped silently.
            LxHttpUtil.exec(api.updateDriverClientId(UpdateDriverClientRequest(this))
                , activity
                , onSuccess = {
                }
                , onError = {
                }
                , onApiError = {
                })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0, sticky = false)
    fun homePageDataReceiver(event: HomePageRefreshEvent) { //刷新今日汇总

        queryTodaySummary()

    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0, sticky = false)
    fun noticeDrive(event: NoticeDriveEvent) {
        launchOrderPage(activity)

    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0, sticky = false)
    fun onMessageReceived(messageEntity: MessageEntity) {
        // newMessageType is set in the repository before updateToolbarRedTip() is called.
        activity.refreshFragments()  //刷新消息列表
        LocationRepository.getInstance().getNewMessageState().newMessageType = true
        activity.updateToolbarRedTip() //显示消息红点
    }

    //接收APP前后台切换事件
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0, sticky = false)
    fun onReceiveFront(mFrontBackstage: AppLifecycleMonitor.ToptipEvent) {
        // In the foreground the floating window is stopped and the navigation barrier is cleared.
        // In the background a spoken tip plays only for ONLINE or ON_SERVICE, while the floating
        // window starts for every status.
        if (mFrontBackstage.show) {  //应用切换到前台
            LogUtil.i(TAG, "app从后台切到前台")
            AppStateManager.mirror()
            FloatWindowManager.stopSuspendService(activity)
            SpeechManager.clearBarrierForScene(Scene.Navigation)
        } else {
            LogUtil.i(TAG, "app从前台切到后台")
            //播报语音
            val workStatus = LocationRepository.getInstance().getWorkStatus()
            when (workStatus) {
                WorkStatus.ONLINE ->
                    SpeechManager.speak(
                        BaseApplication.getAppContext()
                            .getString(R.string.str_switch_to_background_online_tips),
                        Scene.Application
                    )
                WorkStatus.ON_SERVICE ->
                    SpeechManager.speak(
                        BaseApplication.getAppContext()
                            .getString(R.string.str_switch_to_background_on_service_tips),
                        Scene.Application
                    )
                else -> {
                }
            }
            FloatWindowManager.startSuspendService(activity)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0, sticky = false)
    fun onReceiveMainAction(mMainAction: MainAction) {
        // ACTION_START goes through openPage, which also initializes the SDK;
        // ACTION_START_DIRECTLY refreshes the card and uses launchOrderPage, which skips SDK init;
        // ACTION_STOP refreshes the card and stops work without a permission request.
        when (mMainAction.action) {
            MainAction.Action.ACTION_START -> {
                openPage(activity)

            }
            MainAction.Action.ACTION_STOP -> {
                refreshActivity()
                refreshModel(activity, false)
            }
            MainAction.Action.ACTION_START_DIRECTLY -> {
                refreshActivity()
                launchOrderPage(activity)
            }
            else -> {
            }
        }
    }

    //疲劳
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0, sticky = false)
    fun onTired(event: TiredEvent?) {
        // Only the flag is set here; the query itself waits for the next useTts or stopWork update
        // in observeViewModel.
        tired = true
    }

    //消息已读后 刷新
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0, sticky = false)
    fun onUnReadMsgUpdate(event: ClearTypeEvent) {
        // Reading messages refetches the health report rule, which HealthReportRuleCacheSaver
        // stores.
        queryHealthReport()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0, sticky = false)
    fun systemMsgReceiver(event: SystemMessageEvent) {

        queryMessageList(activity)
        activity.refreshFragments()

    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0, sticky = false)
    fun tcpBindSuccess(event: TcpBindSuccessEvent) {  //已绑定

        // The order status check service starts only once the TCP connection reports a successful
        // bind.
        CheckOrderStatusIntentService.start() //检测订单状态

    }

    //启动前台服务
    private fun startServices(activity: MainActivity) {
        ForegroundService.start(activity) //前台服务启动
        TcpServiceManager.start() //启动 TCP 服务
        //注册 EventBus
        EventBus.getDefault().register(this)

        if (!EventBus.getDefault()
                .isRegistered(OrderAudioManager)
        ) {
            EventBus.getDefault().register(
                OrderAudioManager
            )
        }


        //TTS 配置
        LxHttpUtil.exec(
            api.ttsConfig(),
            null,
            false,
            onSuccess = TtsConfigCacheSaver,
            onError = {
            },
            onApiError = {
            }
        )

    }

    //查询统计信息
    fun queryTodaySummary() {

        // A null summary leaves the current display unchanged.
        LxHttpUtil.exec(api.getTodaySummary()
            , activity
            , onSuccess = { it:TodaySummary? ->
                it?.let {
                    getActivity().showTodaySummary(it)
                }
            }
            , onError = {
            }
            , onApiError = {
            }
        )

    }

    //查询疲劳驾驶
    private fun queryTired() {
        // The flag is cleared before the request goes out, so a TiredEvent that arrives during the
        // request arms another query.
        tired = false
        LxHttpUtil.exec(api.queryDriverTired()
            , activity
            , false
            , onSuccess = { it: TiredResponse? ->
                getActivity().handleTiredResponse(it)
            }
            , onError = {
            }
            , onApiError = {
            }
        )
    }


    //查询营运状态
    private fun queryWorkStatus(activity: MainActivity) {

        // Status codes, as commented below: 0 offline, 1 online, 2 on service. Any status other
        // than 2 releases the update lock at once. Status 2 with an active order (1 to 4) stores
        // the order and shows the restore dialog without releasing the lock here. Status 2 with an
        // inactive or null order status releases the lock and posts OrderCancelledEvent, with null
        // falling back to 9, which isOrderStatusActive treats as inactive. Both error paths
        // release the lock, refresh STS and reset the work status.
        LxHttpUtil.exec(api.queryDriverWorkStatus()
            , activity
            , onSuccess = { response: DriverStatusResponse? ->
                uploadAudioList(listOf(response?.orderNo.nullToEmpty()))
                if (response != null) {
                    if (response.status != 2) {
                        notifyLock()
                    }
                    when (response.status) {  //0 离线、1 在线、2 服务中
                        1 -> {
                            LocationRepository.getInstance().setOnline()
                        }
                        0 -> {
                            LocationRepository.getInstance().setOffline()
                        }
                        2 -> {
                            if (isOrderStatusActive(response.orderStatus)) {
                                val currentOrder = OrderConverter.fromDriverStatus(response)
                                LocationRepository.getInstance().setCurrentOrder(currentOrder)
                                showRestoreDialog(activity, currentOrder)
                            } else {
                                notifyLock()
                                EventBus.getDefault().post(
                                    OrderCancelledEvent(response.orderNo, null, response.orderStatus ?: 9)
                                )
                            }
                        }
                        else -> {
                        }
                    }
                } else {
                    notifyLock()
                    LocationRepository.getInstance().resetWorkStatus()
                }
                activity.updateWorkStatus()
            }
            , onError = {
                notifyLock()
                ConfigHelper.updateSts()
                LocationRepository.getInstance().resetWorkStatus()
                activity.updateWorkStatus()
            }
            , onApiError = {
                notifyLock()
                ConfigHelper.updateSts()
                LocationRepository.getInstance().resetWorkStatus()
                activity.updateWorkStatus()
            }
        )

    }

    //查询当前订单
    private fun queryCurrentOrders( activity: MainActivity) {
        // Unlike queryWorkStatus, the upload list is empty when there is no order number. A
        // non-empty order number stores the order and shows the dialog without releasing the lock.
        // An empty number releases it without reapplying the status. A null body or any error
        // releases it and reapplies the stored work status, which for ON_SERVICE does nothing
        // because no order is passed.
        LxHttpUtil.exec(
            api.currentOrders(),
            activity,
            onSuccess = {
                //补录音
                val uploadList = if (it?.orderNo.isNullOrEmpty()) emptyList<String>() else listOf(it?.orderNo.nullToEmpty())
                uploadAudioList(uploadList)
                if (it != null) {
                    if (it.orderNo.isNotEmpty()) {
                        LocationRepository.getInstance().setCurrentOrder(it)
                        showRestoreDialog(activity, it)
                    } else {
                        notifyLock()
                    }
                } else {  //无订单
                    notifyLock()
                    applyWorkStatus(LocationRepository.getInstance().getWorkStatus())
                }
            },
            onError = {
                notifyLock()
                ConfigHelper.updateSts()
                applyWorkStatus(LocationRepository.getInstance().getWorkStatus())

            },
            onApiError = {
                notifyLock()
                ConfigHelper.updateSts()
                applyWorkStatus(LocationRepository.getInstance().getWorkStatus())
            }
        )

    }

    //查询工具列表
    private fun queryTools(activity: MainActivity) {
        // When the extra tool exists, lists longer than three have their last item replaced and
        // shorter ones get it appended: five tools stay five with the last one swapped, two become
        // three. A null or empty result shows only the extra tool.
        LxHttpUtil.exec(
            api.queryTools(),
            activity,
            onSuccess = { result: List<QueryToolsResponse>? ->
                val tools = if (result.isNullOrEmpty()) ArrayList<QueryToolsResponse>() else result
                val etcTool = createEtcTool()
                if (etcTool != null) {
                    val toolList = tools.toMutableList()
                    if (toolList.size > 3) {
                        toolList[toolList.size - 1] = etcTool
                    } else {
                        toolList.add(etcTool)
                    }
                    activity.showTools(toolList)
                } else {
                    activity.showTools(tools)
                }
            },
            onError = {
            },
            onApiError = {
            }
        )
    }

    //特定包名下追加 ETC 入口
    private fun createEtcTool(): QueryToolsResponse? {
        // The entry is built only when the running package name equals this literal; in every
        // other build null is returned and the tool list is shown as received.
        if ("com.quantum.trip.lx.driver" == BaseApplication.getAppContext().packageName) {
            val response = QueryToolsResponse()
            response.title = "0元领ETC"
            response.icon = "https://static.example/skio/20211118/1637222068817_icon.png"
            response.skipId = "https://etc.example/esa-h5/#/description?channelKey=YOUR_CHANNEL_KEY&type=online&lx_exb=1"
            response.appCode = 100
            return response
        }
        return null
    }



    //查询健康提醒规则
    private fun queryHealthReport() {
        // Also re-run from onUnReadMsgUpdate; both error callbacks are empty.
        LxHttpUtil.exec(api.queryHealthReportRule(), activity, onSuccess = HealthReportRuleCacheSaver, onError = {
        }, onApiError = {
        })
    }

    //刷新首页卡片
    private fun refreshActivity() {
        activity.refreshMainCard()
    }

    //查询导航开关状态
    private fun queryNavigationEnabled() {
        // The 3-second delay runs in the activity's lifecycleScope, so it is cancelled if the
        // activity is destroyed first. With no location or city code yet, the query is skipped
        // with no retry, and NavSettingHandler handles the result.
        activity.lifecycleScope.launch {
            delay(3000)
            val location = LocationRepository.getInstance().getLocation()
            if (location != null) {
                val cityCode = location.cityCode
                if (cityCode != null) {
                    LxHttpUtil.exec(
                        getApi().queryNavigationEnableState(cityCode),
                        getActivity(),
                        onSuccess = NavSettingHandler,
                        onError = {
                        },
                        onApiError = {
                        }
                    )
                }
            }
        }


    }

    //查询消息列表
    fun queryMessageList(activity: MainActivity) {

        // The response goes to a new MessageListHandler bound to the given activity; errors are
        // ignored.
        LxHttpUtil.exec(
            api.getMessageList(1, 1)
            , activity
            , onSuccess = MessageListHandler(activity)
            , onError = {
            }
            , onApiError = {
            })
    }

    //查询广告
    private fun queryAds() {
        // A banner is shown, and a stat recorded, only for a non-null response.
        LxHttpUtil.exec(api.getAds(3)
            , activity
            , onSuccess = { it: AdsResponse? ->
                it?.let {
                    UmengUtil.stat(R.string.umeng_get_banner)
                    getActivity().showBannerAds(it)
                }

            }
            , onError = {
            }
            , onApiError = {
            }
        )


        // FetchAdsCoroutine runs in the activity's lifecycleScope alongside the HTTP call, so it
        // ends with the activity.
        activity.lifecycleScope.launch(block = FetchAdsCoroutine(this))

    }

    fun getApi(): LxApi {
        return api
    }

    //查询状态、消息列表
    fun resetStack() {

        // When the status is UNKNOWN_PASSIVE, the server status is queried; otherwise only the
        // current order is. Either query can release the update lock that checkAppUpdate waits on.
        if (WorkStatus.UNKNOWN_PASSIVE == LocationRepository.getInstance().getWorkStatus()) {
            queryWorkStatus(activity) //状态查询
        } else {
            queryCurrentOrders(activity)
        }

        queryMessageList(activity)
        activity.refreshFragments()
        // Every activity except MainActivity is removed from the stack.
        ActivityLifecycleManager.clearStackExcept(listOf(MainActivity::class.java))

    }

    //营运状态变化
    private fun applyWorkStatus(workStatus: WorkStatus?, currentOrder: OrderEntity? = null) {
        // Only ON_SERVICE uses currentOrder, and only when it is non-null; a null or unlisted
        // status changes nothing.
        when (workStatus) {
            WorkStatus.ONLINE -> {  //在线

                LocationRepository.getInstance().setOnline()
            }
            WorkStatus.OFFLINE -> {

                LocationRepository.getInstance().setOffline()

            }
            WorkStatus.ON_SERVICE -> {  //服务中 订单

                if (currentOrder != null) LocationRepository.getInstance()
                    .setCurrentOrder(currentOrder)
            }
            else -> {
            }
        }
    }

    fun getActivity(): MainActivity {
        return activity
    }

    /**
     * 初始化 TTS
     */
    private fun initSpeech(activity: Activity?) {
        // The log records which engine isSystemTts() selects, as set by loadTtsConfig just before
        // this call, together with the driver number.
        LogServer.log(
            UploadTtsLog(
                if (LocationRepository.getInstance().isSystemTts()) "系统" else "百度",
                LocationRepository.getInstance().getDriverInfo().driverNo
            )
        )
        val ttsConfig = TtsConfig(
            BuildInfoCacheModel.instance.getBuildInfo("TTS_APP_ID"),
            BuildInfoCacheModel.instance.getBuildInfo("TTS_APP_KEY"),
            BuildInfoCacheModel.instance.getBuildInfo("TTS_APP_SECRET"),
            BuildInfoCacheModel.instance.getBuildInfo("TTS_SN"),
            false,
            LocationRepository.getInstance().isSystemTts()
        )
        // activity!! throws if a null activity is passed; a failed init is only logged.
        SpeechManager.init(activity!!, ttsConfig, onInitError = {
            LogUtil.d("初始化 tts 失败")
        })
    }

    private fun isOrderStatusActive(orderStatusCode: Int?): Boolean {
        // Order status codes 1 to 4 count as active; null and every other code do not.
        return when (orderStatusCode) {
            1, 2, 3, 4 -> true
            else -> false
        }
    }

    private fun showRestoreDialog(activity: MainActivity, currentOrder: OrderEntity) {
        // Returns early for a finishing or destroyed activity, since showing a dialog there would
        // fail.
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        // Only one restore dialog is shown at a time; a second request while it is visible is
        // dropped, keeping the first order's listener.
        if (dialog == null || dialog?.isShowing == false) {
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(activity.getString(R.string.str_restore_on_service))
            builder.setPositiveButton(activity.getString(R.string.btn_confirm), null)
            builder.setCancelable(false)
            dialog = builder.create()
            dialog?.show()
            // getButton() returns the button only after show(). Replacing its listener stops the
            // dialog from closing on its own, so ClickOrderListener decides what a click does.
            dialog?.getButton(DialogInterface.BUTTON_POSITIVE)
                ?.setOnClickListener(ClickOrderListener(this, activity, currentOrder))
        }


    }

    fun updateOrderStatus(orderStatusCode: Int?, isFromCurrentCard: Boolean) {
        // Does nothing before attach(), since viewModel is still null.
        viewModel?.updateVideoDialog(orderStatusCode, isFromCurrentCard)

    }

    //监听 ViewModel 数据变化
    private fun observeViewModel(viewModel: DriverWorkViewModel?) {
        // All observers are tied to the activity's lifecycle, so they stop when it is destroyed.
        this.viewModel = viewModel
        viewModel?.apply {
            orderLiveData?.observe(activity, Observer<OrderEntity?> {
                if (it != null) {
                    showRestoreDialog(activity, it)
                }
            })
            useTtsLiveData?.observe(activity, Observer<Boolean?> {
                activity.updateWorkStatus()

                if (tired) {
                    queryTired()
                }

            })
            // Each result resets the work status and redraws it. Codes 102006 to 102008 are
            // silent; every other result shows its message, if any, as a toast.
            resultLiveData?.observe(activity, Observer<ResultEntity?> {
                LocationRepository.getInstance().resetWorkStatus()
                activity.updateWorkStatus()
                when(it?.code) {
                    102006, 102007, 102008-> {

                    }
                    else -> {
                            it?.apply {
                                msg?.apply {
                                    ToastNotifier.show(this, 3)
                                }
                            }
                    }
                }

            })
            stopWorkLiveData?.observe(activity, Observer<Any?> {
                activity.updateWorkStatus()

                if (tired) {
                    queryTired()
                }

            })
            errorMessageLiveData?.observe(activity, Observer {
            })
            getProtocolLiveData()?.observe(activity, ProtocolJumpHandler)
        }

    }

    //绑定页面并初始化
    fun attach(activity: MainActivity, viewModel: DriverWorkViewModel) {
        // The viewModel is stored and observed before bind(). startServices goes to a background
        // executor, and loadTtsConfig is wrapped so an exception is printed and attach still
        // reaches LocationRepository.initialize().
        LocationPermissionHelper.requestAppPermissions(activity, false) {
        }
        observeViewModel(viewModel)
        this.viewModel?.bind(activity)
        queryTools(activity)
        queryAds()
        queryNavigationEnabled()
        queryHealthReport()
        TcpUtil.instance.connect(activity)
        AudioRecorderMonitor.init(api, activity)
        GlobalTool.getExecutor(TAG).submit(Runnable {
            startServices(activity)
        })
        try {
            loadTtsConfig()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        LocationRepository.getInstance().initialize()
    }

    //下载 TTS 配置，决定是否使用系统 TTS
    fun loadTtsConfig() {
        // One of two config addresses is chosen by comparing the first values of EnvConfig.ENV
        // entries 9 and 7 with 9.
        val url = if (9 != EnvConfig.ENV[9].first && 9 != EnvConfig.ENV[7].first) {
            "https://qa-store.example/app_extra/driver_speaker_config/driverSpeakerConfigTMP20221111.json"
        } else {
            "https://file-store.example/app_extra/driver_speaker_config/driverSpeakerConfigTMP20221111.json"
        }
        api.downloadOssTtsConfig(url)?.enqueue(object : Callback<TTSConfigBean?> {
            override fun onResponse(call: Call<TTSConfigBean?>, response: Response<TTSConfigBean?>) {
                LogUtil.e("ttsConfig : " + response.body())
                val bean = response.body()
                var openSystemTts = false
                if (bean != null) {
                    // The "Android" hardware entry wins over "ALLOS". Total memory is converted to
                    // MiB (a 4 GiB device gives 4294967296 / 1048576 = 4096), and a RAM limit that
                    // is neither a string nor a number becomes 0, which every device passes.
                    val hardwareConfig = bean.Hardware?.get("Android") ?: bean.Hardware?.get("ALLOS")
                    val ramLimit = hardwareConfig?.get("RAM")
                    val memoryInfo = ActivityManager.MemoryInfo()
                    val activityManager = getActivity().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    activityManager.getMemoryInfo(memoryInfo)
                    val phoneMemory = memoryInfo.totalMem / 1048576
                    LogUtil.e("ttsConfig : memoryInfo.totalMem=" + memoryInfo.totalMem + ",memoryInfo.availMem=" + memoryInfo.availMem + " ")
                    val memoryLimit = when (ramLimit) {
                        is String -> ramLimit.toInt()
                        is Number -> ramLimit.toInt()
                        else -> 0
                    }
                    LogUtil.e("ttsConfig : phoneMemory=" + phoneMemory + ",memoryLimit=" + memoryLimit)
                    if (phoneMemory >= memoryLimit) {
                        // Keys starting with "Android-" plus Build.BRAND, compared
                        // case-insensitively, are tried first; with no match, the first key
                        // starting with "Android" is used.
                        val brandConfigs = bean.OSVersion?.filterKeys {
                            it.startsWith("Android-" + Build.BRAND, true)
                        }
                        val versionConfig = if ((brandConfigs?.size ?: 0) > 0) {
                            brandConfigs?.values?.first()
                        } else {
                            val osConfigs = bean.OSVersion?.filterKeys {
                                it.startsWith("Android", true)
                            }
                            if (osConfigs != null && !osConfigs.isEmpty()) osConfigs.values.first() else null
                        }
                        LogUtil.e("ttsConfig : Build.MODEL=" + Build.MODEL + ",Build.BRAND=" + Build.BRAND + ",Build.HARDWARE=" + Build.HARDWARE)
                        // The release must not be in Exclude and must lie between Start (default
                        // "0") and End (default "999"), inclusive. For example release "12" with
                        // Start "9" and End "13" matches, unless "12" is excluded.
                        val versionMatched = if (versionConfig != null) {
                            val startLimit = versionConfig.Start
                            val endLimit = versionConfig.End
                            LogUtil.e("ttsConfig : Build.VERSION.RELEASE=" + Build.VERSION.RELEASE + ",startLimit=" + startLimit + ",endLimit=" + endLimit + ",versionConfig?.Exclude=" + versionConfig.Exclude)
                            val exclude = versionConfig.Exclude
                            (exclude == null || !exclude.contains(Build.VERSION.RELEASE))
                                    && VersionUtil.compareVersion(Build.VERSION.RELEASE, startLimit ?: "0") >= 0
                                    && VersionUtil.compareVersion(Build.VERSION.RELEASE, endLimit ?: "999") <= 0
                        } else {
                            false
                        }
                        if (versionMatched) {
                            // The city list is chosen by brand code, else "ALLBRAND", then by
                            // "Android", else "ALLOS". Because && binds tighter than ||, system
                            // TTS is enabled when that list holds "ALLCITY" or the user's city
                            // code.
                            val brandConfig = bean.BrandCityList?.get(LocationRepository.getInstance().getBrandCode())
                                ?: bean.BrandCityList?.get("ALLBRAND")
                            val cityList = brandConfig?.get("Android") ?: brandConfig?.get("ALLOS")
                            if (cityList != null && cityList.contains("ALLCITY") || cityList != null
                                && cityList.contains(UserCacheModel.getInstance().getUser().cityCode)) {
                                openSystemTts = true
                            }
                        }
                    }
                    LogUtil.e("ttsConfig : openSystemTts=" + openSystemTts)
                    LocationRepository.getInstance().setOpenSystemTts(openSystemTts)
                } else {
                    LocationRepository.getInstance().setOpenSystemTts(false)
                }
                // Speech is initialized both after a response and after onFailure. On failure
                // setOpenSystemTts is not called, so isSystemTts() keeps its stored value.
                initSpeech(getActivity())
            }

            override fun onFailure(call: Call<TTSConfigBean?>, t: Throwable) {
                initSpeech(getActivity())
            }
        })
    }

    //唤醒等待检查更新的线程
    private fun notifyLock() {
        // Setting the flag under the lock lets a waiter that starts later see the query as already
        // done; notify() wakes at most one waiting thread.
        synchronized(lock) {
            lockNotified = true
            lock.notify()
        }
    }

    //检测更新
    fun checkAppUpdate() {

        // The wait happens on a new thread so the UI thread never blocks. Clearing the flag
        // afterwards makes the next checkAppUpdate wait for the next status or order query. The
        // update call itself runs on the UI thread.
        Thread {
            synchronized(lock) {
                while (!lockNotified) {
                    lock.wait()
                }
                lockNotified = false
                getActivity().runOnUiThread {
                    val appUpdate = AppUpdate.instance()
                    // The full checkUpdate runs once, and only when no update info is cached;
                    // otherwise checkForceUpdate runs.
                    if (!needCheckUpdate || appUpdate.getAppUpdateInfo() != null) {
                        appUpdate.checkForceUpdate(getActivity(), false, false)
                    } else {
                        appUpdate.checkUpdate(getActivity(), false)
                        needCheckUpdate = false
                    }
                }
            }
        }.start()


    }

    //模型刷新
    fun refreshModel(activity: MainActivity, requestPermission: Boolean = true) {
        // requestPermission defaults to true; ACTION_STOP passes false.
        viewModel?.stopWork(activity, requestPermission)
    }



    //打开页面
    fun openPage(
        activity: MainActivity,
        useTts: Boolean = false
    ) {

        // Work starts only inside the permission callback, after the SDK is initialized, and
        // useTts is passed through to startWork.
        LocationPermissionHelper.requestAppPermissions(activity, true) {
            AppInitializer.initSdk(BaseApplication.getAppContext(), false)
            viewModel?.startWork(
                activity,
                true,
                true,
                useTts
            )
        }

    }

    private fun launchOrderPage(activity: MainActivity) {
        // Unlike openPage, this skips SDK initialization and passes false as startWork's second
        // argument and as useTts.
        LocationPermissionHelper.requestAppPermissions(activity, true) {
            viewModel?.startWork(activity, false, true, false)
        }

    }


    //释放资源
    fun destroy(context: Context) { //断开TCP连接
        // Roughly undoes attach() and startServices(): TCP, speech, GPS, overlay, foreground
        // service, repository data, EventBus registrations and the floating window, then marks the
        // view model inactive and destroys the global executor.
        TcpUtil.instance
            .disconnect(context)
        TcpServiceManager.stop()
        SpeechManager.stop()
        SpeechManager.release()
        //停止GPS获取
        GpsTracker.getInstance()
            .stop()
        OverlayTipManager.getInstance().hide()
        ForegroundService.stop(context)
        LocationRepository.getInstance().clearAll()
        EventBus.getDefault().unregister(this)
        if (EventBus.getDefault().isRegistered(OrderAudioManager)) {
            EventBus.getDefault().unregister(OrderAudioManager)
        }

        //移除窗口
        FloatWindowManager.stopSuspendService(context)
        DriverWorkViewModel.setActive(false)
        GlobalExecutor.destroy()
        AudioRecorderMonitor.release2()

    }



    /**
     * 上传列表里面的录音
     */
    private fun uploadAudioList(ids:List<String>){
        // Only the first call uploads; when the OSS bucket name is still empty, STS is refreshed
        // first and the upload runs in its callback. Later calls only refresh STS.
        if(!audioIsSave){
            if (EnvConfigManager.ossBucketName.isEmpty()) {
                ConfigHelper.updateSts {
                    uploadAllAudio(ids)
                }
            } else {
                uploadAllAudio(ids)
            }

        } else {
            ConfigHelper.updateSts()
        }
    }

    /**
     * 补传历史录音
     */
    private fun uploadAllAudio(ids: List<String>) {
        // The flag is set before the upload starts, so later calls to uploadAudioList no longer
        // upload.
        audioIsSave = true
        AudioRecorderManager.getInstance().uploadAllAudio(ids)
    }


    companion object {
        private val TAG = "MainPresenter"

    }

}
