package com.torsavio.module.business.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bralevex.library.LocationRepository
import com.torsavio.module.basecommon.base.BaseKoinFragment
import com.torsavio.module.basecommon.response.driver.EventMessage
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.EventMessagePresenter
import com.torsavio.module.business.ui.activity.MessagesActivity
import com.torsavio.module.business.ui.adapter.OrderNewsAdapter
import com.torsavio.module.business.utils.MessageNavigator
import com.dorrenor.widget.viewgroup.CustomLoadMoreView
import kotlinx.android.synthetic.main.fragment_event_msg.*

class EventMsgFragment : BaseKoinFragment() {
    private var presenter: EventMessagePresenter? = null
    private lateinit var mAdapter: OrderNewsAdapter
    private var firstVisible = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_event_msg, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter must exist before the presenter starts loading, because every result
        // callback uses the lateinit mAdapter.
        initView()
        initPresenter()
    }

    private fun initView() {
        initAdapter()
    }

    private fun initAdapter() {
        mAdapter = OrderNewsAdapter()
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        swipeRefreshLayout?.setOnRefreshListener { 
            refreshMessages()
            // A pull refresh and a load-more never run together. Each one switches off the other,
            // and setLoadingState(false) turns both back on when any result or error arrives.
            mAdapter.setEnableLoadMore(false)
        }
        mAdapter.setOnLoadMoreListener({
            loadMoreMessages()
            // 禁用下拉刷新
            swipeRefreshLayout?.isEnabled = false
        }, recyclerView);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)

        var emptyView =
            LayoutInflater.from(context).inflate(R.layout.layout_empty_view, null)
        val ivEmpty = emptyView?.findViewById<ImageView>(R.id.iv_empty)
        val tvEmpty = emptyView?.findViewById<TextView>(R.id.tv_empty)
        // 设置empty view 的间距
        val params = tvEmpty?.layoutParams as LinearLayout.LayoutParams?
        params?.bottomMargin = SizeUtils.dp2px(100f)
        tvEmpty?.layoutParams = params
        tvEmpty?.text = getString(R.string.str_no_messages)
        ivEmpty?.setImageResource(R.drawable.ic_empty_notify)
        mAdapter.emptyView = emptyView

        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = mAdapter

        // 添加点击事件
        mAdapter.setOnItemClickListener { adapter, _, position ->
            var item = adapter.getItem(position) as EventMessage
            activity?.let { ac ->
                MessageNavigator.dispatchEventMessage(item, ac)
            }
        }
    }

    private fun initPresenter() {
        presenter = EventMessagePresenter(lxApi)
        // The spinner is shown before the first request because it does not come from a pull
        // gesture.
        setLoadingState(true)
        refreshMessages()
    }

    private fun refreshMessages() {
        presenter?.loadEventMessages(this, true)
    }

    private fun loadMoreMessages() {
        presenter?.loadEventMessages(this, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only the first time the tab is shown does it clear the push count. The host must be a
        // MessagesActivity, or the cast throws.
        if (isVisibleToUser && firstVisible) {
            firstVisible = false
            // 清空通知消息数量
            LocationRepository.getInstance().getNewMessageState().setPushMessageCount(0)
            // 刷新消息数量
            activity?.let {
                (it as MessagesActivity).refreshMessageCount()
            }
        }
    }

    fun showLoadMoreEnd() {
        setLoadingState(false)
        // This marks that no further pages exist, so scrolling stops asking for more.
        mAdapter.loadMoreEnd()
    }

    fun setMessages(messages: List<EventMessage>) {
        setLoadingState(false)
        mAdapter.setNewData(messages)

        // Later refreshes clear the count again only after the tab has been seen once. Before
        // that, setUserVisibleHint clears it on the first show.
        if(!firstVisible) {
            // 清空通知消息数量
            LocationRepository.getInstance().getNewMessageState().setPushMessageCount(0)
            // 刷新消息数量
            activity?.let {
                (it as MessagesActivity).refreshMessageCount()
            }
        }
    }

    fun appendMessages(messages: List<EventMessage>) {
        setLoadingState(false)
        mAdapter.addData(messages)
        mAdapter.loadMoreComplete()
    }

    fun showLoadError(errMsg: String, showAsEmptyView: Boolean) {
        setLoadingState(false)
        if (showAsEmptyView) {
            // A failed refresh empties the list so the empty view appears, and errMsg replaces its
            // text.
            mAdapter.setNewData(emptyList())
            mAdapter.emptyView?.findViewById<TextView>(R.id.tv_empty)?.let {
                it.text = errMsg
            }
        } else {
            // A failed page keeps the loaded items and shows the load-more retry state.
            mAdapter.loadMoreFail()
        }
    }

    private fun setLoadingState(isRefresh: Boolean) {
        if (isRefresh) {
            // 设置刷新状态
            swipeRefreshLayout?.isRefreshing = true
        } else {
            // 恢复下拉刷新功能
            swipeRefreshLayout?.isEnabled = true
            mAdapter.setEnableLoadMore(true)
            // 延迟500ms后停止刷新动画
            swipeRefreshLayout?.let { layout ->
                layout.postDelayed({
                    layout.isRefreshing = false
                }, 500)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
