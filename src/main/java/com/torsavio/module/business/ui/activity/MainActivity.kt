/*
 * Runs the home screen that hosts the work bottom bar, tool grid, latest-message row, banner,
 * today's summary and tired-driver alerts, with a MainPresenter that fetches data and calls back
 * into the public show/update methods here. onCreate prepares shared singletons before
 * super.onCreate, initData creates and attaches the presenter, and registerListener wires clicks
 * to the presenter or to MessagesActivity. The needsRefresh flag makes onResume do its full
 * refresh on the first resume and on every resume after onStop. Push intents from launch or
 * onNewIntent both go through handlePushIntent, and results from MessagesActivity (code 100) and
 * code 272 update the red tip and videoProgress.
 */
package com.torsavio.module.business.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.torsavio.module.basecommon.base.BaseKoinActivity
import com.torsavio.module.basecommon.config.ConfigHelper
import com.torsavio.module.basecommon.entity.MessageEntityJsonAdapter
import com.torsavio.module.basecommon.extens.formatDisplayTime
import com.torsavio.module.basecommon.response.driver.AdsResponse
import com.torsavio.module.basecommon.response.driver.MessageListResponse
import com.torsavio.module.basecommon.response.driver.QueryToolsResponse
import com.torsavio.module.basecommon.response.driver.SystemMessage
import com.torsavio.module.basecommon.response.driver.TiredResponse
import com.torsavio.module.basecommon.response.driver.TodaySummary
import com.torsavio.module.basecommon.tcp.TcpUtil
import com.torsavio.module.basecommon.ui.PreventTiredDialog
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.MainPresenter
import com.torsavio.module.business.ui.activity.main.MainBannerView
import com.torsavio.module.business.ui.activity.main.MainBottomAdapter
import com.torsavio.module.business.ui.activity.main.MainCardView
import com.torsavio.module.business.ui.adapter.GridSpacingItemDecoration
import com.torsavio.module.business.ui.adapter.HomeToolsAdapter
import com.torsavio.module.business.ui.dialog.AdvertisementsDialog
import com.torsavio.module.business.ui.dialog.GrantPermissionDialog
import com.torsavio.module.business.utils.MessageNavigator
import com.dorrenor.widget.toast.ToastNotifier
import com.dorrenor.widget.view.HomeBottomBar
import com.bralevex.library.DensityUtil
import com.bralevex.library.DriverWorkViewModel
import com.bralevex.library.LocationRepository
import com.bralevex.library.PermissionUtil
import com.bralevex.library.Refreshable
import io.reactivex.functions.Consumer
import com.bralevex.library.ScreenUtil
import com.bralevex.library.activity.tianpeng.ui.http.IntegralApiManager
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.crash.CrashUtil
import com.bralevex.library.baselibrary.entity.UserEntity.WorkStatus
import com.bralevex.library.baselibrary.http.LxHttpUtil
import com.bralevex.library.baselibrary.rpc.RpcImplManager
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.clickCustomView
import com.bralevex.library.http.extens.async
import com.bralevex.library.http.extens.bindLifecycle
import com.bralevex.library.log.LogUtil
import com.bralevex.library.tts.SpeechManager
import com.bralevex.library.tts.config.Scene
import com.bralevex.library.util.base.TimeUtils
import com.bralevex.library.util.device.BatteryUtil
import com.bralevex.library.util.device.NetworkUtil
import com.bralevex.library.util.json.MoshiFactory
import com.bralevex.library.util.span.SpanUtils
import com.bralevex.library.util.storage.SPUtil
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_main.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

@Route(path = "/app/home")
class MainActivity : BaseKoinActivity() {

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always fall outside the 2000 ms window.
     */
    private var lastBackPressTime: Long = 0L
    private lateinit var mPresenter: MainPresenter

    /**
     * Created in initAdapter during initView, so it already exists when showTools hands it to the
     * grid.
     */
    private var adapter: HomeToolsAdapter? = null

    /**
     * Set from the 272 result, passed to updateOrderStatus on pause and restart, and reset to 0
     * after each pause.
     */
    private var videoProgress = 0

    private val viewModel: DriverWorkViewModel by viewModel()

    /**
     * True until the first onResume; onStop sets it back so a resume that follows only a pause
     * skips the reload.
     */
    private var needsRefresh: Boolean = true

    /**
     * 空闲时上传FD信息，并检查电池优化与权限
     */
    private val idleHandler = MessageQueue.IdleHandler {
        CrashUtil.uploadFDs(BaseApplication.appContext)
        requestIgnoreBattery()
        showGrantPermissionIfNeeded()
        return@IdleHandler false
    }

    override fun getBarTitle(): String = getString(R.string.app_name)

    override fun getNavigationIcon(): Int = R.drawable.ic_account

    override fun getNavigationListener(): () -> Unit = MainActivityOpenPersonCenter

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView() {
        initRecyclerView()
        val mainCardView = findViewById<MainCardView>(R.id.mainCardView)
        mainCardView?.init(supportFragmentManager)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The presenter has to exist before onResume and the bottom-bar callbacks use it, and
        // initData is where it is first assigned.
        mPresenter = MainPresenter(this, lxApi)
        mPresenter.attach(this, viewModel)
        Looper.myQueue().addIdleHandler(idleHandler)
    }

    override fun isBarDarkMode(): Boolean {
        return true
    }

    /**
     * 初始化列表
     */
    private fun initRecyclerView() {
        initAdapter()
    }

    override fun registerListener() {
        findViewById<HomeBottomBar>(R.id.bottomBar)?.mBottomViewListener = object :
            HomeBottomBar.BottomBarListener {
            override fun onLeftClick() {
                JumpUtil.gotoPath("/person/mode_setting")
            }

            override fun onWorkStart() {
                UmengUtil.stat(R.string.umeng_click_start_car)
                // Starting work needs both a usable network and a live TCP connection; if either
                // is missing, only a toast is shown and the presenter is not called.
                if (NetworkUtil.isNetworkAvailable(this@MainActivity) && TcpUtil.instance
                        .isConnected()
                ) {
                    mPresenter.openPage(this@MainActivity, true)
                } else {
                    ToastNotifier.show(getString(R.string.str_exception_try_later))
                    return
                }
            }

            override fun onWorkStop() {
                UmengUtil.stat(R.string.umeng_click_end_car)
                mPresenter.refreshModel(this@MainActivity)
            }
        }

        this.findViewById<ConstraintLayout>(R.id.ll_latest_message)?.clickCustomView {
            openMessages()
        }


        val mainCardView = findViewById<MainCardView>(R.id.mainCardView)
        mainCardView?.registerListener()
    }

    fun refreshMainCard() {
        val mainCardView = findViewById<MainCardView>(R.id.mainCardView)
        mainCardView?.refresh()
    }

    /**
     * 更新Toolbar小红点
     */
    fun updateToolbarRedTip() {
        mToolbar?.setRedTipVisible(LocationRepository.instance().newMessageState.hasNew())
    }

    /**
     * 更新导航小红点
     */
    fun updateNavRedTip() {
        // The "p_s" value falls back to the "n_s" value, which itself falls back to 1, so with
        // neither key stored the dot is shown.
        val zOrder = SPUtil.getInt("n_s", 1)
        val notification = SPUtil.getInt("p_s", zOrder)
        mToolbar?.setNavRedTipVisible(notification > 0)
    }

    private fun refreshPresenterData() {
        mPresenter.queryTodaySummary()
    }

    private fun requestIgnoreBattery() {
        if (!BatteryUtil.isIgnoringBatteryOptimizations(this)) {
            // Only opens the prompt screen while the app is still subject to battery optimization.
            CheckIgnoreBatteryActivity.start(this)
        }
    }

    private fun showGrantPermissionIfNeeded() {
        // 判断有无权限，每天最多提示授予一次
        if (!PermissionUtil.hasPermission(this)) {
            // The timestamp is written before the dialog is shown, so even a dismissed dialog
            // blocks another prompt for the rest of that day.
            val time = SPUtil.getLong("WINDOW_TIP_DATE")
            if (TimeUtils.isToday(time)) {
                return
            }

            SPUtil.putLong("WINDOW_TIP_DATE", System.currentTimeMillis())
            GrantPermissionDialog(this).apply {
                onConfirm = {
                    PermissionUtil.requestPermission(this@MainActivity,
                        object : PermissionUtil.Callback {}
                    )
                }
            }.show()
        }
    }

    /**
     * Only fragments that implement Refreshable are refreshed; all others are left alone.
     */
    fun refreshFragments() {
        val fragments = supportFragmentManager.fragments
        fragments?.forEach {
            if (it is Refreshable) {
                it.refresh()
            }
        }
    }

    /**
     * desc: 更新底部按钮状态
     */
    fun updateWorkStatus() {
        // Only ONLINE turns the bar to the working state; OFFLINE and every other status,
        // ON_SERVICE included, show it as not working.
        when (LocationRepository.instance().workStatus) {
            WorkStatus.ONLINE -> findViewById<HomeBottomBar>(R.id.bottomBar)?.setWorkStatus(true)
            WorkStatus.OFFLINE -> findViewById<HomeBottomBar>(R.id.bottomBar)?.setWorkStatus(false)
            else -> findViewById<HomeBottomBar>(R.id.bottomBar)?.setWorkStatus(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These run before super.onCreate, while the toolbar setup below runs after it, because
        // mToolbar is only read once the base creation has finished.
        RpcImplManager.init(lxApi)
        LocationRepository.instance().init()
        // Restores the tab saved in onSaveInstanceState, falling back to tab 0 on a fresh start.
        MainBottomAdapter.setCurrentIndex(savedInstanceState?.getInt("tabIndex") ?: 0)
        super.onCreate(savedInstanceState)
        updateNavRedTip()
        mToolbar?.menuIcon = R.drawable.ic_messages
        mToolbar?.menuIconListener = {
            UmengUtil.stat(R.string.umeng_click_msg)
            openMessages()
        }
    }

    override fun onDestroy() {
        Looper.myQueue().removeIdleHandler(idleHandler)
        mPresenter.destroy(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Config load, stack reset, periodic refresh and status badges run once per visible
        // session, while the app-update check below runs on every resume.
        if (needsRefresh) {
            needsRefresh = false
            ConfigHelper.loadConfig(lxApi)

            mPresenter.resetStack()
            startPeriodicRefresh()
            updateToolbarRedTip()
            updateWorkStatus()
        }
        mPresenter.checkAppUpdate()
    }

    /**
     * desc:小数点及之前部分用大字号，之后部分用小字号
     */
    private fun buildAmountSpan(content: String): SpannableStringBuilder {
        // indexOf returns -1 when there is no dot, so the first part is empty and the whole string
        // gets the 20sp size; with "12.4" the first part is "12." at 30sp and the rest is "4" at
        // 20sp.
        val dotIndex = content.indexOf(".")
        return SpanUtils(this).apply {
            // Sizes are given in sp, turned into pixels, then into dp, and passed with the flag
            // true, so SpanUtils is given the dp value.
            append(content.substring(0, dotIndex + 1)).setFontSize(
                DensityUtil.px2dp(
                    this@MainActivity,
                    ScreenUtil.sp2px(
                        this@MainActivity,
                        30.0f
                    )
                ).toInt(), true
            )
            append(content.substring(dotIndex + 1, content.length)).setFontSize(
                DensityUtil.px2dp(
                    this@MainActivity,
                    ScreenUtil.sp2px(this@MainActivity, 20.0f)
                ).toInt(), true
            )
        }.create()
    }

    private fun startPeriodicRefresh() {
        // Observable.interval first emits only after one full period, so the summary is loaded
        // right away here and then every 6 minutes.
        refreshPresenterData()
        try {
            Observable.interval(6L, TimeUnit.MINUTES)
                .async()
                .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
                .subscribe(object : Consumer<Long> {
                    override fun accept(entity: Long?) {
                        refreshPresenterData()
                    }
                })
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the bottom tab index that onCreate reads back under the same key.
        outState.putInt("tabIndex", MainBottomAdapter.currentIndex())
    }

    override fun onStop() {
        super.onStop()
        needsRefresh = true
    }

    override fun onPause() {
        super.onPause()
        // Passes the progress from the last 272 result with true, then clears it so it is not sent
        // again on the next pause.
        mPresenter.updateOrderStatus(videoProgress, true)
        videoProgress = 0
    }

    override fun onRestart() {
        super.onRestart()
        mPresenter.updateOrderStatus(videoProgress, false)
    }

    fun showTodaySummary(data: TodaySummary) {
        tv_today_order_count?.text = data.orderCount.toString()
        // 处理今日接单金额显示
        val amount = (data.amount ?: BigDecimal.ZERO).setScale(1, BigDecimal.ROUND_HALF_UP).toString()
        val time = data.time?.setScale(1, BigDecimal.ROUND_HALF_UP).toString()
        // A zero amount is shown as plain "0" with no span; anything else goes through
        // buildAmountSpan, so "12.4" is drawn as a large "12." and a small "4".
        tv_today_order_amount?.text =
            if (BigDecimal.ZERO.compareTo(BigDecimal(amount)) == 0) BigDecimal.ZERO.toString() else buildAmountSpan(
                amount
            )
        tv_today_order_time?.text = buildAmountSpan(time)
    }

    /**
     * desc:展示工具
     * @param response List<QueryToolsResponse>
     */
    fun showTools(response: List<QueryToolsResponse>) {
        // An empty list leaves the grid as it is; with 1 to 3 tools the grid uses 3 columns, and
        // with 4 or more it uses 4.
        if (response.isNotEmpty()) {
            var spanCount = 3
            if (response.size > 3) {
                spanCount = 4
            }
            rv_tools?.layoutManager = GridLayoutManager(this, spanCount)
            rv_tools.addItemDecoration(
                GridSpacingItemDecoration(
                    6.5f,
                    spanCount
                )
            )
            rv_tools?.adapter = adapter
            adapter?.addData(response)
        }
    }

    fun showLatestMessage(response: MessageListResponse?) {
        // Only the first entry of the list is displayed; a null response or an empty list shows
        // the placeholder row.
        if (response != null && !response.list.isNullOrEmpty()) {
            displayMessage(response.list!![0])
        } else {
            displayMessage()
        }
    }

    private fun displayMessage(message: SystemMessage? = null) {
        if (message != null) {
            tv_message_content?.text = message.msgContent
            tv_message_time?.text = message.msgDate?.let { formatDisplayTime(it) }
            // For an unread message the red dot is shown, setNewMessageType(false) is stored, and
            // the toolbar tip is updated from that state.
            if (message.isRead()) {
                iv_icon_red_tip?.visibility = View.GONE
            } else {
                iv_icon_red_tip?.visibility = View.VISIBLE
                LocationRepository.instance().newMessageState.setNewMessageType(false)
                updateToolbarRedTip()
            }
        } else {
            // Placeholder when there is no message, with the time cleared and no red dot.
            tv_message_content?.text = "暂无消息"
            tv_message_time?.text = ""
            iv_icon_red_tip?.visibility = View.GONE
        }
    }

    /**
     * 展示广告弹窗
     * @param response AdsResponse
     */
    fun showAdvertisements(response: AdsResponse) {
        val adList = response.adList
        // The dialog opens only when the response has at least one ad.
        if (adList != null && adList.isNotEmpty())
            AdvertisementsDialog(this, adList).show()
    }

    fun showBannerAds(response: AdsResponse) {
        // The banner is made visible and bound only when there are ads; otherwise its visibility
        // is not touched.
        if (!response.adList.isNullOrEmpty()) {
            findViewById<FrameLayout>(R.id.bannerView)?.visibility = View.VISIBLE
            findViewById<MainBannerView>(R.id.bannerView)?.bindAds(response)
        }
    }

    /**
     * 疲劳提醒：播报并弹窗
     * @param response TiredResponse?
     */
    fun handleTiredResponse(response: TiredResponse?) {
        response?.let {
            if (it.tired) {
                // While the status is ON_SERVICE the alert is dropped completely, with no speech
                // and no dialog.
                if (LocationRepository.instance().workStatus == WorkStatus.ON_SERVICE) {
                    return@let
                }

                // Only an ONLINE status calls refreshModel first; other statuses still get the
                // speech and the dialog.
                if (LocationRepository.instance().workStatus == WorkStatus.ONLINE) {
                    mPresenter.refreshModel(this, false)
                }
                // A null alertMessage is spoken as an empty string, and the dialog gets the raw
                // message.
                SpeechManager.speak(
                    it.alertMessage?.let { it1 ->
                        it1
                    } ?: "", Scene.Application,
                    5
                )
                PreventTiredDialog(this, it.alertMessage).show()
            }
        }
    }

    /**
     * 查询司机积分信息
     *
     * @param urlStr
     */
    private fun queryIntegralInfo(urlStr: String?) {
        // A null or empty URL returns before any request is made.
        if (urlStr == null || urlStr.isEmpty()) {
            return
        }
        // The URL is kept in the MainActivityOpenPointsMall object passed as the third argument,
        // and the last two callbacks are empty.
        LxHttpUtil.exec(IntegralApiManager.instance.integralApi.queryIntegralDriverInfo(),
            this, false,
            MainActivityOpenPointsMall(urlStr),
            {
            },
            {
            })
    }

    private fun handlePushIntent(intent: Intent) {
        // The extra is a JSON message; when it is missing or Moshi returns null, navigation is
        // skipped, but the r_url check below still runs.
        val messageJson = intent.getStringExtra("KEY_MESSAGE_PUSH")
        messageJson?.let {
            var message = MessageEntityJsonAdapter(MoshiFactory.build()).fromJson(messageJson)
            message?.let {
                MessageNavigator.openMessage(it, this)
            }
        }
        queryIntegralInfo(intent.getStringExtra("r_url"))
    }

    fun openMessages(goto: Boolean = false) {
        val url = Intent(this, MessagesActivity::class.java)
        url.putExtra("KEY_GOTO_NOTIFICATION", goto)
        // Request code 100 is matched in onActivityResult to clear the push count when
        // MessagesActivity returns RESULT_OK.
        startActivityForResult(url, 100)
    }

    private fun initAdapter() {
        adapter = HomeToolsAdapter()
        adapter?.setOnItemClickListener(MainActivityToolItemClick(this))
    }

    /**
     * Both this and dealIntent go through handlePushIntent, so a push is handled the same way
     * whether it starts the activity or arrives while it exists.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            handlePushIntent(it)
        }
    }

    override fun dealIntent(intent: Intent) {
        handlePushIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the messages screen clears the push count and refreshes the
        // toolbar tip.
        if (100 == requestCode && Activity.RESULT_OK == resultCode) {
            LocationRepository.instance().newMessageState.setPushMessageCount(0)
            updateToolbarRedTip()
        }

        // Code 272 must match as both the request and the result code before the videoProgress
        // extra is read.
        if (272 == requestCode && 272 == resultCode) {
            videoProgress = data?.getIntExtra("videoProgress", -1)!!
        }
    }

    override fun onBackPressed() {
        // A press more than 2000 ms after the last toast shows the toast again and restarts the
        // window; a second press within 2000 ms falls through to the default back handling.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            lastBackPressTime = System.currentTimeMillis()
            ToastNotifier.show(getString(R.string.str_finish_if_press_again))
        } else {
            super.onBackPressed()
        }
    }

    companion object
}
