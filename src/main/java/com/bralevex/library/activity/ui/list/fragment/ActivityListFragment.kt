/*
 * Shows activities in a swipe-to-refresh list, asks ActivityListPresenter for data and gets
 * results back through the ActivityListContract.View callbacks. Setup runs on first visibility.
 * Refresh and load-more each disable the other while running, and every result callback calls
 * setRefreshStatus(false) to re-enable both. Refresh results replace the adapter data; load-more
 * results append.
 */
package com.bralevex.library.activity.ui.list.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bralevex.library.activity.R
import com.bralevex.library.activity.ui.list.adapter.ActivityListAdapter
import com.bralevex.library.activity.utils.Utils
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.baselibrary.base.BaseFragment
import com.bralevex.library.baselibrary.utils.EmptyViewUtil
import kotlinx.android.synthetic.main.activity_list_fragment.*

class ActivityListFragment : BaseFragment(), ActivityListContract.View {
    private var mPresenter: ActivityListPresenter? = null
    // Start-time filter taken from EXTRA_DATE; when it is empty, the presenter sends no startTime.
    private var date = ""

    // Built lazily because it needs mContext; it starts with no data and inCard false.
    private val mAdapter by lazy { ActivityListAdapter(mContext, false, null) }

    private fun initListener() {
        listRefresh.setOnRefreshListener {
            // Load-more is switched off during a refresh so the two requests cannot overlap;
            // setRefreshStatus(false) turns it back on.
            mAdapter.setEnableLoadMore(false)
            mPresenter?.startRequest(true, date)
        }
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        mAdapter.setOnLoadMoreListener({
            listRefresh?.isEnabled = false
            mPresenter?.startRequest(false, date)
        }, listRecyclerView)
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as ActivityItemBean
            Utils.jumpActivityDetail(bean)
        }
    }

    private fun initPresenter() {
        val bundle = requireArguments()
        // The presenter receives the index plus one, e.g. index 0 becomes 1.
        val index = bundle.getInt(EXTRA_INDEX)
        date = bundle.getString(EXTRA_DATE) ?: ""
        mPresenter = ActivityListPresenter(this, index + 1)
    }


    private fun initRecyclerView() {
        val customView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, null)
        EmptyViewUtil.initEmptyView(
            customView,
            R.drawable.ic_empty_activity,
            resources.getString(R.string.empty_reward)
        )
        mAdapter.emptyView = customView
        listRecyclerView.layoutManager = LinearLayoutManager(mContext)
        listRecyclerView.adapter = mAdapter
    }

    // Clearing the data makes the adapter show its empty view, drawn over a white background
    // instead of common_bg.
    private fun setEmptyView(msg: String?) {
        mAdapter.setNewData(null)
        listRefresh.setBackgroundColor(resources.getColor(R.color.white))
        EmptyViewUtil.setEmptyText(mAdapter.emptyView, msg)
    }

    private fun setRefreshStatus(refreshing: Boolean) {
        if (refreshing) {
            listRefresh.isRefreshing = true
        } else {
            listRefresh.isEnabled = true
            mAdapter.setEnableLoadMore(true)
            // Hides the spinner after 500 ms; the ?. call skips this if the view is gone by then.
            listRefresh.postDelayed({ listRefresh?.isRefreshing = false }, 500)
        }
    }

    companion object {
        const val EXTRA_INDEX = "EXTRA_INDEX"
        const val EXTRA_DATE = "EXTRA_DATE"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.activity_list_fragment, container, false)
    }

    // Order matters: date must be set before the first request, and the adapter attached before
    // the load-more listener binds listRecyclerView.
    override fun onFirstUserVisible() {
        initPresenter()
        initRecyclerView()
        initListener()
        setRefreshStatus(true)
        mPresenter?.startRequest(true, date)
    }

    override fun queryActivityListEmpty(refresh: Boolean) {
        // listRefresh is null once the view is gone, so late presenter results are dropped.
        if (listRefresh == null)
            return
        setRefreshStatus(false)
        // An empty refresh clears the list; an empty load-more only marks that no more pages
        // exist.
        if (refresh)
            setEmptyView(null)
        else
            mAdapter.loadMoreEnd()
    }

    override fun queryActivityListError(msg: String?, refresh: Boolean) {
        if (listRefresh == null)
            return
        setRefreshStatus(false)
        // A failed refresh shows msg in the empty view; a failed load-more keeps the loaded rows.
        if (refresh)
            setEmptyView(msg)
        else
            mAdapter.loadMoreFail()
    }

    override fun queryActivityListLoadSuccess(data: List<ActivityItemBean>, loadMoreEnd: Boolean) {
        if (listRefresh == null)
            return
        setRefreshStatus(false)
        mAdapter.addData(data)
        if (loadMoreEnd)
            mAdapter.loadMoreEnd()
        else
            mAdapter.loadMoreComplete()
    }

    override fun queryActivityListRefreshSuccess(
        data: List<ActivityItemBean>,
        loadMoreEnd: Boolean
    ) {
        if (listRefresh == null)
            return
        listRefresh.setBackgroundColor(resources.getColor(R.color.common_bg))
        setRefreshStatus(false)
        // Replaces rather than appends; when loadMoreEnd is false, load-more stays open without a
        // loadMoreComplete call.
        mAdapter.setNewData(data)
        if (loadMoreEnd)
            mAdapter.loadMoreEnd()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
