/*
 * Shows a pull-to-refresh list of messages and sends taps on them to the matching screen. The view
 * is wired first: the adapter, the empty view, the click handlers and the recycler. Then a
 * MessagePresenter is created with this fragment as its MessageContext and asked to load. It
 * replies through showMessages, showError and removeItem. Each reply stops the refresh spinner
 * after a delay and swaps the list contents on the recycler's message queue. Swipe gestures, the
 * Refreshable hook and the first load all go through refreshData.
 */
package com.torsavio.module.business.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torsavio.module.basecommon.base.BaseKoinFragment
import com.torsavio.module.basecommon.response.driver.CommonMessage
import com.torsavio.module.basecommon.response.driver.EventMessage
import com.torsavio.module.basecommon.response.driver.SystemMessage
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.MessagePresenter
import com.torsavio.module.business.ui.adapter.HomeMessageAdapter
import com.torsavio.module.business.ui.adapter.diffutil.HomeMessageDiffCallback
import com.torsavio.module.business.ui.view.HomePageItemDecoration
import com.torsavio.module.business.utils.MessageNavigator
import com.bralevex.library.MessageContext
import com.bralevex.library.Refreshable
import com.bralevex.library.SystemMessageFragment
import kotlinx.android.synthetic.main.fragment_homepage_msg.*

class HomePageMsgFragment : BaseKoinFragment(), MessageContext, Refreshable {
    // Set in initAdapter. Every presenter reply reads it, so it must be set before the presenter
    // exists.
    private lateinit var  mAdapter:HomeMessageAdapter
    // Stays null until initPresenter runs, so a refresh or delete before then is dropped by the
    // safe calls.
    private var presenter: MessagePresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_homepage_msg, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before initPresenter. The first load may reply into showMessages, which
        // reads mAdapter and would throw if it were still uninitialized.
        initView()
        initPresenter()
    }
    private fun initView(){
        initAdapter()
    }
    private fun initAdapter() {
        //初始化适配器和监听器
        mAdapter = HomeMessageAdapter(mutableListOf<CommonMessage>())
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        swipeRefreshLayout?.setOnRefreshListener { refreshData() }
        // Load-more stays off until the first reply, when setLoading(false) turns it on.
        mAdapter.setEnableLoadMore(false)
        // Built once and kept by the adapter. showError later changes this same view's text
        // through getEmptyView.
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_view, null)
        emptyView?.findViewById<ImageView>(R.id.iv_empty)?.setImageResource(R.drawable.ic_empty_notify)
        emptyView?.findViewById<TextView>(R.id.tv_empty)?.text = getString(R.string.str_no_notify)

        mAdapter.setEmptyView(emptyView)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            if(item is CommonMessage){
                // The two checks are independent. An EventMessage goes to MessageNavigator, but
                // only while attached to an activity. A SystemMessage is routed by its appCode and
                // skipId. Any other CommonMessage does nothing on tap.
                if(item is EventMessage){
                    //行程邀请、取消
                    activity?.let { MessageNavigator.dispatchEventMessage(item, it) }
                }
                if(item is SystemMessage){//系统消息
                    SystemMessageFragment.route(item.appCode, item.skipId, activity)
                }
            }
        }
        // Deletion is handed to the presenter with the tapped position; nothing is removed from
        // the list here.
        mAdapter.setOnMessageClickListener(object :HomeMessageAdapter.OnMessageClickListener{
            override fun onMessageClick(msg: CommonMessage, position: Int) {
                presenter?.deleteMessage(msg,position)
            }

        })

        recyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView?.addItemDecoration(HomePageItemDecoration())
        recyclerView?.adapter = mAdapter
    }

    private fun initPresenter() {
        presenter = MessagePresenter(this, lxApi)
        setLoading(true)
        refreshData()
    }

     fun refreshData() {
        presenter?.loadHomeMessages()
    }

    override fun refresh() {
        refreshData()
    }

    /**
     * 高性能更新列表数据，使用 DiffUtil
     */
    private fun updateList(list: List<CommonMessage>) {
        // 计算差异：比较旧数据与新数据
        val diffCallback = HomeMessageDiffCallback(list)
        // The diff is applied in a posted task, after any pending work on the view's queue. If
        // recyclerView is null, the update is dropped.
        recyclerView?.post {
            mAdapter.setNewDiffData(diffCallback, true)
            // Every update jumps back to the top, even when the contents did not change.
            recyclerView?.scrollToPosition(0) // 滚动到顶部
        }
    }

    /**
     * 控制加载状态
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            swipeRefreshLayout?.isRefreshing = true
        } else {
            // 隐藏加载指示器，显示列表
            swipeRefreshLayout?.isEnabled = true // 可以保持下拉刷新开启
            mAdapter.setEnableLoadMore(true)
            //delay
            swipeRefreshLayout?.let { layout -> layout.postDelayed({ layout.isRefreshing = false },500) }

        }
    }

    /**
     * 显示消息列表
     */
    override fun showMessages(list: List<CommonMessage>) {
        setLoading(false)
        updateList(list)
        // An empty result goes through showError with the default no-notify text. That clears the
        // list a second time and resets the empty-view text.
        if(list.isEmpty()){
            showError(getString(R.string.str_no_notify))
        }
    }

    /**
     * 显示错误或空状态
     */
    override fun showError(errMsg: String) {
        setLoading(false)
        // With no items, the adapter shows the empty view set up in initAdapter.
        updateList(mutableListOf()) // 清空列表显示空态

        // 更新空态文本
        val emptyView = mAdapter.getEmptyView()
        emptyView?.findViewById<TextView>(R.id.tv_empty)?.text = errMsg
    }

    /**
     * 移除一个 Item (用于直接在列表内处理事件后删除 UI)
     */
    override fun removeItem(position: Int) {
        // Negative positions such as -1 are ignored. Positions past the end reach the adapter
        // unchecked.
        if (position > -1) {
            mAdapter.remove(position)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
