/*
 * Shows a fragment with a paged, pull-to-refresh list of system messages, and opens the screen
 * that matches a message's numeric type. SystemMessagePresenter loads the data and calls back into
 * showMessageList, appendMessages, showLoadMoreEnd or showError, and each of these ends the
 * loading state. The companion's navigateByType maps each type to a route, an activity or a
 * listener call. It reaches the live fragment through a static listener field that onCreateView
 * sets and onDestroy clears. The fragment also listens on EventBus for UserInfoAudit events from
 * onViewCreated until onDestroy.
 */
package com.torsavio.module.business.ui.fragments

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
import com.blankj.utilcode.util.SizeUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.dmap.api.CacheModelHolder
import com.dmap.api.HeatMapHelper
import com.dmap.api.MessageLinkHandler
import com.dmap.api.MessageType
import com.dmap.api.MessageTypeMapper
import com.torsavio.module.basecommon.base.BaseKoinFragment
import com.torsavio.module.basecommon.response.driver.MessageListResponse
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.SystemMessagePresenter
import com.torsavio.module.business.ui.activity.SplashActivity
import com.torsavio.module.business.ui.adapter.MessageListAdapter
import com.torsavio.module.business.webview.WebViewActivity
import com.dorrenor.widget.toast.ToastUtil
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

/**
 * Implements MessageActionListener so that the companion object can hand the settlementDue and
 * messageCallback types back to the fragment instance.
 */
class SystemMsgFragment : BaseKoinFragment(), MessageActionListener {

    /**
     * Stays null until initPresenter runs, so every call through it is null-safe and does nothing
     * before that.
     */
    private var presenter: SystemMessagePresenter? = null
    /**
     * Built in setupRecyclerView, which onViewCreated calls before initPresenter;
     * setLoading(false) reads it, so that order must be kept or the lateinit access throws.
     */
    private lateinit var mAdapter: MessageListAdapter

    companion object {
        /**
         * Holds the fragment whose view was created most recently, and is reset to null in
         * onDestroy; when it is null, the two branches that use it do nothing.
         */
        private var instance: MessageActionListener? = null

        /**
         * Compares type with the first component of each MessageType entry and runs one action per
         * match; an unknown type shows an "unsupported version" toast.
         */
        fun navigateByType(type: Int? = null, extra: String? = null, activity: Activity? = null) {
            // a missing type and the service upgrade type have no target
            if (type == null || type == MessageType.serviceUpgrade.first) {
                LogUtil.e("不支持跳转")
                return
            }
            // Some branches need a non-null extra and quietly do nothing without it, while
            // orderStatus and reportDetail pass extra on even when it is null.
            when (type) {
                MessageType.messageLink.first -> {
                    if (extra != null) {
                        MessageLinkHandler.handle(extra)
                    }
                }
                MessageType.orderStatus.first -> {
                    ARouter.getInstance().build("/order/detail").withString("ORDER_NO_EXTRA", extra).navigation()
                }
                MessageType.withdrawResult.first -> {
                    if (extra != null) {
                        ARouter.getInstance().build("/person/withdrawdetail")
                            .withBoolean("show_button", false)
                            .withString("withdrawNo", extra)
                            .navigation()
                    }
                }
                MessageType.lowBalance.first -> {
                    JumpUtil.gotoPath("/person/wallethome")
                }
                MessageType.fundsReceived.first -> {
                    if (extra != null) {
                        ARouter.getInstance().build("/person/walletdetail")
                            .withString("ID", extra)
                            .withBoolean("is_income", true)
                            .navigation()
                    }
                }
                MessageType.certificateExpiring.first -> {
                    JumpUtil.gotoPath("/person/selftest")
                }
                MessageType.orderSettled.first -> {
                    if (extra != null) {
                        ARouter.getInstance().build("/order/detail").withString("ORDER_NO_EXTRA", extra).navigation()
                    }
                }
                MessageType.activitySignUp.first -> {
                    JumpUtil.gotoPath("/activity/list")
                }
                MessageType.financeUpdate.first -> {
                    JumpUtil.gotoPath("/person/account")
                }
                MessageType.userInfoAudit.first -> {
                    JumpUtil.gotoPath("/person/user")
                }
                // The certificateRejected and plainNotice types match but do nothing, so they
                // don't reach the toast in the else branch.
                MessageType.certificateRejected.first -> {
                }
                MessageType.plainNotice.first -> {
                }
                MessageType.reportDetail.first -> {
                    val map = hashMapOf<String, String?>("EXTRA_REPORT_DATA" to extra)
                    JumpUtil.gotoPath("/report/detail", bundleMap = map)
                }
                MessageType.settlementDue.first -> {
                    // Hands off to the live fragment's onMessageAction, which reads extra as a
                    // "code:extra" string.
                    instance?.onMessageAction(type, extra)
                }
                MessageType.pointsUpdate.first -> {
                    ARouter.getInstance().build("/my/integral").navigation()
                }
                MessageType.appealResult.first -> {
                    // A null extra becomes ID 0 here, while orderAppeal below uses -1 in that
                    // case.
                    ARouter.getInstance().build("/appeal/detail")
                        .withLong("PARAMS_ID", extra?.toLong() ?: 0L)
                        .withBoolean("REFRESH", false)
                        .navigation()
                }
                MessageType.redirectUrl.first -> {
                    LogUtil.i("new query => ", extra)
                    if (activity != null) {
                        // Starts only when an activity is passed; the fallback call in
                        // onMessageAction passes none, so this branch does nothing there.
                        val i = Intent(activity, SplashActivity::class.java)
                        i.putExtra("r_url", extra)
                        activity.startActivity(i)
                    }
                }
                MessageType.heatMap.first -> {
                    // The activity may be null here; the lambda records a click stat and then
                    // opens the heat overlay path.
                    HeatMapHelper.show(activity) {
                        UmengUtil.stat(R.string.umeng_click_hotmap)
                        JumpUtil.gotoPath("/person/heat_overlay")
                    }
                }
                MessageType.messageCallback.first -> {
                    // Forwards to the live fragment's onMessageClick, which ignores type and extra
                    // and only calls the presenter.
                    instance?.onMessageClick(type, extra)
                }
                MessageType.orderAppeal.first -> {
                    ARouter.getInstance().build("/appeal/order")
                        .withLong("PARAMS_ID", extra?.toLong() ?: -1L)
                        .navigation()
                }
                MessageType.appHome.first -> {
                    JumpUtil.gotoPath("/app/home")
                }

                else -> {
                    ToastUtil.show(BaseApplication.appContext.getString(R.string.str_version_unsupported))
                }
            }
        }

        /**
         * Turns a message code into a type with MessageTypeMapper and hands off to navigateByType,
         * so a code that maps to null is logged and dropped.
         */
        fun navigateByCode(code: String? = null, extra: String? = null, activity: Activity? = null) {
            val type = MessageTypeMapper.toType(code)
            navigateByType(type, extra, activity)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, inBundle: Bundle?): View? {
        // Registers this fragment as the static target before its view exists, so navigation
        // requests that arrive at any point up to onDestroy reach it.
        instance = this
        val view = inflater.inflate(R.layout.fragment_system_msg, null)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
        // Unregisters here and not in onDestroyView, so events can still arrive while the view is
        // torn down; the handler then relies on its activity null check.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserInfoAudit) {
        // Does nothing once the fragment is detached. Status 2 closes the host activity, 3 or 4
        // opens the user page, and any other status is ignored.
        val activity = this.activity ?: return
        when (event.status) {
            2 -> {
                activity.finish()
            }

            3, 4 -> {
                val activity = this.activity ?: return
                ARouter.getInstance().build("/person/user").navigation(
                        activity,
                        object : NavigationCallback {
                            override fun onFound(postcard: Postcard?) {
                            }

                            override fun onLost(postcard: Postcard?) {
                            }

                            // After the user page opens, also opens the completeInfo web page if
                            // the cached common config has one; if it is null, nothing more
                            // happens.
                            override fun onArrival(postcard: Postcard?) {
                                CommonCacheModel.instance.commonConfig.completeInfo?.let {
                                    WebViewActivity.start(activity, it, null, false, 256)
                                }
                            }

                            override fun onInterrupt(postcard: Postcard?) {
                            }
                        }
                )
            }

            else -> {

            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The check avoids registering twice when the view is recreated while the fragment itself,
        // and so its EventBus registration, is still alive.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView()
        initPresenter()
    }

    private fun initView() {
        setupRecyclerView()
    }

    private fun initPresenter() {
        presenter = SystemMessagePresenter(getRepository())
        // Starts the refresh spinner before the first page request; the presenter callbacks then
        // end it through setLoading(false).
        setLoading(true)
        requestMessages()
    }

    private fun requestMessages() {
        // true asks for the first page, which then arrives in showMessageList; false asks for the
        // next page, which arrives in appendMessages.
        presenter?.loadMessages(this, true)
    }

    private fun requestNextPage() {
        presenter?.loadMessages(this, false)
    }

    private fun showEmpty() {
        presenter?.showEmpty(this)
    }

    private fun setupRecyclerView() {
        mAdapter = MessageListAdapter().apply {
            setLoadMoreView(LoadMoreView())
        }
        // Switches off load-more during a pull refresh so the two requests can't overlap;
        // setLoading(false) switches it back on.
        view?.findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)?.setOnRefreshListener {
            requestMessages()
            mAdapter.setEnableLoadMore(false)
        }
        // In the same way, switches off pull refresh while a next page loads.
        mAdapter.setOnLoadMoreListener({
            requestNextPage()
            view?.findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)?.isEnabled = false
        }, view?.findViewById<RecyclerView?>(R.id.recyclerView))
        mAdapter.openLoadAnimation(1)
        
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_view, null)
        val iv_empty = emptyView?.findViewById<ImageView?>(R.id.iv_empty)
        val tv_empty = emptyView?.findViewById<TextView?>(R.id.tv_empty)
        // Moves the empty-state text up by a 100dp bottom margin; the cast yields null if the text
        // view is missing, and the margin step is then skipped.
        val layoutParams = tv_empty?.layoutParams as LinearLayout.LayoutParams?
        layoutParams?.bottomMargin = SizeUtils.dp2px(100f)
        tv_empty?.layoutParams = layoutParams
        tv_empty?.text = getString(R.string.str_no_messages)
        iv_empty?.setImageResource(R.drawable.ic_empty_notify)
        // The adapter shows this view whenever its data is empty, and showError later rewrites its
        // text.
        mAdapter.emptyView = emptyView

        view?.findViewById<RecyclerView?>(R.id.recyclerView)?.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = mAdapter
        }
    }

    fun showLoadMoreEnd() {
        setLoading(false)
        // Tells the adapter that there are no more pages, so it stops asking for more.
        mAdapter.loadMoreEnd()
    }

    fun showMessageList(response: MessageListResponse) {
        setLoading(false)
        mAdapter.setNewData(response.list)
        // A non-empty first page hands off to the presenter's showEmpty; an empty or null list
        // goes to showError, which writes the no-messages text into the empty view. Either way,
        // the cached system message count is then reset to 0.
        if(response.list?.isNotEmpty() == true) {
            showEmpty()
        } else {
            showError(getString(R.string.str_no_messages), true)
        }
        // message count
        CacheModelHolder.instance.commonCacheModel.setSystemMessageCount(0)
    }

    fun appendMessages(response: MessageListResponse) {
        setLoading(false)
        // A null list adds nothing, but load-more is still marked complete so that the next scroll
        // can request again.
        response.list?.let { mAdapter.addData(it) }
        mAdapter.loadMoreComplete()
    }

    fun showError(errMsg: String, fromMessageList: Boolean) {
        setLoading(false)
        if (fromMessageList) {
            // An error on the first page clears the rows so the empty view shows errMsg; an error
            // on a later page keeps the rows and only marks load-more as failed.
            mAdapter.setNewData(emptyList())
            mAdapter.emptyView?.let {
                val tv = it.findViewById<TextView?>(R.id.tv_empty)
                if(null != tv) {
                    tv.text = errMsg
                }
            }
        } else {
            mAdapter.loadMoreFail()
        }
    }

    private fun setLoading(loading: Boolean) {
        if(loading) {
            view?.findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)?.isRefreshing = true
        } else {
            // Turns pull refresh and load-more back on, whichever of them was switched off when
            // the request started.
            view?.findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)?.isEnabled = true
            mAdapter.setEnableLoadMore(true)
            view?.findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)?.let { layout ->
                layout.postDelayed({
                    layout.isRefreshing = false
                }, 500)
            }
        }

    }

    /**
     * Splits content at the first colon only, so "X:a:b" gives the code "X" and the extra "a:b".
     * Content without a colon gives one part, and reading the second part throws, so the catch
     * branch runs.
     */
    override fun onMessageAction(sysMsgId: Int?, content: String?) {
        try {
            // content holds "code:extra"
            content?.split(":", limit = 2)?.let { parsedMessage ->
                activity?.let { activity ->
                    presenter?.navigateByCode(parsedMessage[0], parsedMessage[1], activity)

                }
            }
        } catch (e : Exception) {
            LogUtil.e(e)
            // Logs the error and falls back to a fixed type with no extra and no activity.
            navigateByType(107, null)
        }
    }

    override fun onMessageClick(sysMsgId: Int?, content: String?) {
        try {
            // Any exception from the presenter is logged and swallowed, so a click never crashes
            // the list.
            presenter?.onMessageClick(this)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    /**
     * Only calls super; the listener field, the EventBus registration and the presenter stay in
     * place until onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
