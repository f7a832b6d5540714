/*
 * The fragment shows a paged list of system messages and also hosts a static router that turns a
 * numeric route code and a string parameter into navigation. In onViewCreated it registers with
 * EventBus, builds the list, pull-to-refresh and empty view, then creates the presenter and
 * requests the first page. The presenter answers through showMessageList, appendMessages,
 * showLoadMoreEnd or showErrorMessage. Pull-to-refresh and load-more each switch the other off
 * while a request runs, and setLoadingState(false) switches both back on. The companion holds the
 * instance whose view was created last, so route codes that need a fragment can reach it.
 */
package com.bralevex.library

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torsavio.module.basecommon.base.BaseKoinFragment
import com.torsavio.module.basecommon.extens.dp2px
import com.torsavio.module.basecommon.response.driver.MessageListResponse
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.SystemMessagePresenter
import com.torsavio.module.business.ui.activity.SplashActivity
import com.torsavio.module.business.ui.adapter.MessageListAdapter
import com.torsavio.module.business.utils.LocationPermissionHelper
import com.torsavio.module.business.webview.WebViewActivity
import com.dorrenor.widget.toast.ToastNotifier
import com.dorrenor.widget.viewgroup.LoadMoreView
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.entity.UserInfoAudit
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.UmengUtil
import com.bralevex.library.log.LogUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SystemMessageFragment : BaseKoinFragment(), RouteHandler {

    /**
     * Null until initPresenter runs, so refresh and load-more calls made before then do nothing.
     */
    private var presenter: SystemMessagePresenter? = null
    /**
     * Assigned only in setupViews; presenter callbacks arriving before initView would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: MessageListAdapter

    private fun initView() {
        setupViews()
    }


    /**
     * Depends on the fragment's view already existing, which holds because this runs from
     * onViewCreated after super.
     */
    private fun setupViews() {
        adapter = MessageListAdapter()
        val loadMoreView = LoadMoreView()
        adapter.setLoadMoreView(loadMoreView)
        

        // Set up SwipeRefreshLayout
        val swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Load-more is switched off during a refresh so both requests never run at once;
        // setLoadingState(false) switches it back on.
        swipeRefreshLayout?.setOnRefreshListener {
            refreshData()
            adapter.setEnableLoadMore(false)
        }
        
        
        // The reverse guard: while the next page loads, pull-to-refresh is disabled on the same
        // layout.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener onItem@{
            loadMoreData()
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isEnabled = false
        }, view?.findViewById<RecyclerView>(R.id.recyclerView))



        adapter.openLoadAnimation(1)

        // Set up empty view
        val emptyView: View? = LayoutInflater.from(context).inflate(R.layout.layout_empty_view, null)
        val ivEmpty = emptyView?.findViewById<ImageView>(R.id.iv_empty)
        val tvEmpty = emptyView?.findViewById<TextView>(R.id.tv_empty)
        // The cast expects the text's parent to be a LinearLayout; other layout params would throw
        // ClassCastException.
        val lp = tvEmpty?.layoutParams as LinearLayout.LayoutParams?
        lp?.bottomMargin = 100f.dp2px()
        tvEmpty?.layoutParams = lp
        tvEmpty?.text = getString(R.string.str_no_messages)
        ivEmpty?.setImageResource(R.drawable.ic_empty_notify)
        // The adapter shows this view whenever its data is empty, and showErrorMessage later
        // rewrites its text.
        adapter.emptyView = emptyView

        // Set up RecyclerView
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@SystemMessageFragment.context)
        }
        
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
    }



    private fun initPresenter() {
        presenter = SystemMessagePresenter(lxApi)
        // Shows the refresh spinner before the first request, since no pull gesture started it.
        setLoadingState(true)
        refreshData()
    }

    private fun refreshData() {
        // Passes true for a reload; loadMoreData passes false for the next page.
        presenter?.loadSystemMessages(this, true)
    }

    private fun loadData() {
        // Called only after a non-empty first page has been shown.
        presenter?.markAllRead(this)
    }

    private fun loadMoreData() {
        presenter?.loadSystemMessages(this, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Makes this fragment the target for route codes that the companion forwards.
        currentInstance = this
        return inflater.inflate(R.layout.fragment_system_msg, null)
    }

    /**
     * Clearing the static reference stops routing into a destroyed fragment; unregistering pairs
     * with the registration in onViewCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        currentInstance = null
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event : UserInfoAudit) {
        activity?.let {
            // Status 2 finishes the host activity; 3 or 4 opens the user page; any other status is
            // ignored.
            when(event.status){
                2 -> {
                    it.finish()
                }
                3 ,4-> {
                    activity?.let {
                            ARouter.getInstance().build("/person/user").navigation(it, object :
                            NavigationCallback {
                            override fun onFound(postcard: Postcard) {
                            }

                            override fun onLost(postcard: Postcard) {
                            }

                            override fun onArrival(postcard: Postcard) {
                                // If completeInfo is not configured, nothing opens after the user
                                // page arrives.
                                CommonCacheModel.instance.commonConfig.completeInfo?.let { it1 ->
                                    WebViewActivity.startUrlWithTitle(
                                        it, it1, null, false, 256
                                    )
                                }
                            }

                            override fun onInterrupt(postcard: Postcard) {
                            }
                        })
                    }
                }
                else -> {}
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // EventBus throws when the same subscriber registers twice, and a recreated view reruns
        // this while the fragment stays registered until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // Must run before initPresenter, because presenter callbacks use the adapter.
        initView()
        initPresenter()

    }

    fun appendMessages(response: MessageListResponse) {
        setLoadingState(false)
        // A null list adds nothing, but the load-more footer is still marked complete.
        response.list?.let { adapter.addData(it) }
        adapter.loadMoreComplete()
    }

    fun showLoadMoreEnd() {
        setLoadingState(false)
        adapter.loadMoreEnd()
    }

    fun showMessageList(response:MessageListResponse) {
        setLoadingState(false)
        // Replaces the whole list, so a refresh drops pages loaded earlier.
        adapter.setNewData(response.list )
        // An empty first page reuses the error path, so the empty view reads the no-messages text.
        if (response.list.isNullOrEmpty()){
            showErrorMessage(getString(R.string.str_no_messages), true)
        } else {
            loadData()
        }
        // Resets the cached message count after every successful first page, including an empty
        // one.
        LocationRepository.instance.cache.setSystemMessageCount(0)
    }

    fun showErrorMessage(errMsg: String, isRefresh: Boolean) {
        setLoadingState(false)
        // A failed refresh clears the list so the empty view shows errMsg; a failed load-more
        // keeps the loaded rows and only marks the footer failed.
        if (isRefresh) {
            adapter.setNewData(emptyList())
            adapter.emptyView?.findViewById<TextView>(R.id.tv_empty)?.text = errMsg
        } else {
            adapter.loadMoreFail()
        }
    }

    private fun setLoadingState(state: Boolean) {
        if (state){
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setRefreshing(true)
        }else{
            // Every presenter response re-enables both refresh and load-more, undoing the locks
            // set by the two listeners.
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isEnabled = true

            adapter.setEnableLoadMore(true)

            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.apply {
                // The spinner hides 500 ms later rather than at once.
                postDelayed({
                    setRefreshing(false)
                }, 500L)
            }
        }
    }

    /**
     * Reached through the companion for the audit-failure code; any exception is logged and not
     * rethrown.
     */
    override fun onFailure(code: Int?, param: String?) {
        try {
            presenter?.navigateByAuditResult(this)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    override fun onRouteAction(code: Int?, param: String?) {
        if (param != null) {
            try {
                // param has the form "<first>:<second>"
                val pair = param.split(":")
                activity?.let {
                    presenter?.fetchActivityDetail(pair[0], pair[1], it)
                }
            } catch (e: Exception) {
                LogUtil.e(e)
                // Re-routes with code 107 and no parameter when parsing or fetching fails.
                route(107, null)
            }
        }
    }


    companion object {
        /**
         * Set in onCreateView and cleared in onDestroy of any instance, so forwarded codes do
         * nothing when it is null.
         */
        private var currentInstance : RouteHandler? = null

        /**
         * Compares code against the first element of each RouteCodes pair in order, and the first
         * match wins. A non-null code with no match shows the unsupported-version toast. The
         * activity argument is used only by the splash and heat-overlay branches.
         */
        fun route(code: Int? = null, param: String? = null, activity: Activity? = null) {
            code?.run {
                if (this == RouteCodes.instance.unsupportedJump().first) {
                    // this type has no navigation target
                    LogUtil.e("不支持跳转")
                } else if (this == RouteCodes.instance.content().first) {
                    // A null param skips content processing.
                    param?.let { ContentHelper.instance.process(it) }
                } else if (this == RouteCodes.instance.orderDetail().first) {
                    // Passes param even when it is null, while the by-number branch below skips
                    // null.
                    ARouter.getInstance().build("/order/detail")
                        .withString("ORDER_NO_EXTRA", param).navigation()
                } else if (this == RouteCodes.instance.withdrawDetail().first) {
                    param?.apply {
                        ARouter.getInstance().build("/person/withdrawdetail")
                            .withBoolean("show_button", false)
                            .withString("withdrawNo", this).navigation()
                    }
                } else if (this == RouteCodes.instance.walletHome().first) {
                    JumpUtil.gotoPath("/person/wallethome")
                } else if (this == RouteCodes.instance.walletDetail().first) {
                    param?.apply {
                        ARouter.getInstance().build("/person/walletdetail")
                            .withString("ID", this)
                            .withBoolean("is_income", true).navigation()
                    }
                } else if (this == RouteCodes.instance.selfTest().first) {
                    JumpUtil.gotoPath("/person/selftest")
                } else if (this == RouteCodes.instance.orderDetailByNo().first) {
                    param?.apply {
                        ARouter.getInstance().build("/order/detail")
                            .withString("ORDER_NO_EXTRA", param).navigation()
                    }
                } else if (this == RouteCodes.instance.activityList().first) {
                    JumpUtil.gotoPath("/activity/list")
                } else if (this == RouteCodes.instance.account().first) {
                    JumpUtil.gotoPath("/person/account")
                } else if (this == RouteCodes.instance.userInfo().first) {
                    JumpUtil.gotoPath("/person/user")
                } else if (this == RouteCodes.instance.noAction().first) {

                } else if (this == RouteCodes.instance.noActionExtra().first) {

                } else if (this == RouteCodes.instance.reportDetail().first) {
                    JumpUtil.gotoPath(
                        "/report/detail", bundleMap = hashMapOf("EXTRA_REPORT_DATA" to param))

                } else if (this == RouteCodes.instance.activityDetail().first) {
                    // Works only while a fragment instance exists; it then splits param in
                    // onRouteAction.
                    currentInstance?.onRouteAction(this, param)

                } else if (this == RouteCodes.instance.myIntegral().first) {
                    ARouter.getInstance().build("/my/integral").navigation()

                } else if (this == RouteCodes.instance.appealDetail().first) {
                    ARouter.getInstance()
                        .build("/appeal/detail")
                        .withLong("PARAMS_ID", (param ?: "0").toLong())
                        .withBoolean("REFRESH", false).navigation()

                } else if (this == RouteCodes.instance.splashUrl().first) {
                    LogUtil.i("new query => ", param)
                    // Nothing starts when no activity was passed in.
                    activity?.startActivity(Intent(activity, SplashActivity::class.java).apply {
                        putExtra("r_url", param)
                    })
                } else if (this == RouteCodes.instance.heatOverlay().first) {
                    // The stat and the jump run only inside the permission helper's callback.
                    LocationPermissionHelper.requestLocationPermission(activity){
                        UmengUtil.stat(R.string.umeng_click_hotmap)
                        JumpUtil.gotoPath(path = "/person/heat_overlay")
                    }
                } else if (this == RouteCodes.instance.auditFailure().first) {
                    currentInstance?.onFailure(this, param)

                } else if (this == RouteCodes.instance.appealOrder().first) {
                    ARouter.getInstance().build("/appeal/order")
                        .withLong("PARAMS_ID", param?.toLong() ?: -1).navigation()

                } else if (this == RouteCodes.instance.appealOrderDetail().first) {
                    ARouter.getInstance().build("/appeal/order/detail")
                        .withString("PARAMS_ID", param).navigation()

                } else if (this == RouteCodes.instance.appHome().first) {
                    JumpUtil.gotoPath(path = "/app/home")
                } else {
                    ToastNotifier.show(
                        BaseApplication.getAppContext().getString(R.string.str_version_unsupported)
                    )
                }
            }
            // A null code skips the whole run block above, so it is logged here instead.
            if (code == null) {
                LogUtil.e("不支持跳转")
            }
        }

        fun handleRoute(type: String?, param: String?, activity: Activity?) {
            // Turns the string type into a route code before dispatching through route.
            route(RouteTypeParser.instance.parse(type), param, activity)
        }
    }

}
