/*
 * Shows a paged, refreshable list of ActivityItemBean rewards whose kind comes from the
 * CURRENT_TYPE argument, with RewardPresenter fetching pages and reporting back through the four
 * query callbacks. On first visibility the presenter, adapter and listeners are built in that
 * order, a spinner is shown and the first page is requested. Pull-to-refresh and load-more exclude
 * each other: each disables the other when it starts, and setRefreshStatus(false) turns both back
 * on. A page shorter than the presenter's page size marks the end of paging.
 */
package com.bralevex.library.activity.ui.mine.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.bralevex.library.activity.R
import com.bralevex.library.activity.ui.mine.adapter.RewardAdapter
import com.bralevex.library.activity.ui.mine.fragment.presenter.RewardContract
import com.bralevex.library.activity.ui.mine.fragment.presenter.RewardPresenter
import com.bralevex.library.activity.utils.Utils
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.baselibrary.base.BaseFragment
import com.bralevex.library.baselibrary.utils.EmptyViewUtil

class RewardFragment: BaseFragment(), RewardContract.View{

    companion object{
        const val CURRENT_TYPE = "current_type"
    }

    private var mAdapter: RewardAdapter? = null
    private var mPresenter: RewardPresenter? = null
    /**
     * 1：达标，否则：未达标
     * */
    private var mType = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.reward_status_fragment,container,false)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.let {
            mPresenter = null
        }
    }

    /**
     * initPresenter must run first because the adapter and empty text depend on mType, and
     * initListener must follow initRecyclerView because it attaches to mAdapter.
     */
    override fun onFirstUserVisible() {
        initPresenter()
        initRecyclerView()
        initListener()
        setRefreshStatus(true)
        mPresenter?.startRequest(true)
    }

    private fun initListener(){
        requireView().findViewById<SwipeRefreshLayout>(R.id.listRefresh).setOnRefreshListener (object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                mAdapter?.setEnableLoadMore(false)
                mPresenter?.startRequest(true)
            }
        })

        mAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        mAdapter?.setOnLoadMoreListener({
            view?.findViewById<SwipeRefreshLayout>(R.id.listRefresh)?.setEnabled(false)
            mPresenter?.startRequest(false)
        }, view?.findViewById<RecyclerView>(R.id.list))

        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view?.id == R.id.reward_item) {
                val itemBean = adapter.data[position] as ActivityItemBean
                Utils.jumpActivityDetail(itemBean)
            }
        }
    }

    private fun initPresenter(){
        // Throws if the fragment was created without arguments; a missing key gives 0, which
        // counts as the not-met list.
        mType = arguments!!.getInt(CURRENT_TYPE, 0)
        mPresenter = RewardPresenter(this,mType)
    }

    private fun initRecyclerView(){
        mAdapter = RewardAdapter(mType)
        val emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, null)
        // mType 1 selects the empty_up_to_standard text; any other value selects
        // empty_did_not_make_it.
        EmptyViewUtil.initEmptyView(emptyView, R.drawable.ic_empty_activity, resources.getString(if(mType ==  1) R.string.empty_up_to_standard else R.string.empty_did_not_make_it))
        mAdapter?.emptyView = emptyView
        requireView().findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mAdapter
        }
    }

    private fun setEmptyView(msg: String?){
        // Callbacks can arrive after the view is gone, so resources and views are only touched
        // while attached.
        if (!isAdded || view == null) return
        // Passing null clears the rows so the adapter falls back to its empty view.
        mAdapter?.setNewData(null)
        requireView().findViewById<SwipeRefreshLayout>(R.id.listRefresh).setBackgroundColor(resources.getColor(R.color.white))
        EmptyViewUtil.setEmptyText(mAdapter?.emptyView,msg)
    }

    /**
     * true only starts the spinner; false re-enables swipe and load-more, then hides the spinner
     * 500 ms later, where the posted lambda re-reads view so it does nothing once the view is
     * destroyed.
     */
    private fun setRefreshStatus(refresh: Boolean) {
        if (view?.findViewById<SwipeRefreshLayout>(R.id.listRefresh) != null){
            if (refresh){
                requireView().findViewById<SwipeRefreshLayout>(R.id.listRefresh)?.setRefreshing(true)
            }else{
                requireView().findViewById<SwipeRefreshLayout>(R.id.listRefresh)?.setEnabled(true)
                mAdapter?.setEnableLoadMore(true)
                requireView().findViewById<SwipeRefreshLayout>(R.id.listRefresh)?.postDelayed({
                    view?.findViewById<SwipeRefreshLayout>(R.id.listRefresh)?.setRefreshing(false)
                }, 500)
            }
        }
    }

    override fun queryRewardListRefreshSuccess(data: MutableList<ActivityItemBean>) {
        if (!isAdded || view == null) return
        requireView().findViewById<SwipeRefreshLayout>(R.id.listRefresh).setBackgroundColor(resources.getColor(R.color.common_bg))
        setRefreshStatus(false)
        mAdapter?.setNewData(data)
        // With a page size of 20, a first page of 12 items ends load-more at once; if the
        // presenter is null the bound is 0 and paging never ends here.
        if (data.size < (mPresenter?.getPageSize() ?: 0)){
            mAdapter?.loadMoreEnd()
        }
    }

    /**
     * refresh tells a first-page request from a load-more one: an empty first page clears the
     * list, while an empty later page only stops paging.
     */
    override fun queryRewardListEmpty(refresh: Boolean) {
        setRefreshStatus(false)
        if (refresh){
            setEmptyView(null)
        }else{
            mAdapter?.loadMoreEnd()
        }
    }

    override fun queryRewardListError(msg: String?, refresh: Boolean) {
        setRefreshStatus(false)
        if (refresh){
            setEmptyView(msg)
        }else{
            // A failed later page keeps the loaded rows and lets the adapter offer a retry instead
            // of replacing the list.
            mAdapter?.loadMoreFail()
        }
    }

    override fun queryRewardListLoadSuccess(data: MutableList<ActivityItemBean>) {
        setRefreshStatus(false)
        mAdapter?.addData(data)
        // Rows are appended; a full page calls loadMoreComplete so the next scroll to the end can
        // request another page.
        if (data.size < (mPresenter?.getPageSize() ?: 0)){
            mAdapter?.loadMoreEnd()
        }else{
            mAdapter?.loadMoreComplete()
        }
    }
}
