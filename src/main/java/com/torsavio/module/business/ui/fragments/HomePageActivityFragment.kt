/*
 * Shows a vertical list of activity items on a home page tab and loads them through a presenter
 * when the tab becomes visible. The adapter and presenter are built on the first user-visible
 * call. Later visibility changes, including pause and resume, trigger a request only when the
 * selected page index is 1. The presenter feeds results back through setActivityList or
 * setEmptyView, and tapping an item opens its detail.
 */
package com.torsavio.module.business.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dmap.api.ActivityListPresenter
import com.torsavio.module.basecommon.base.BaseKoinFragment
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.activity.main.ActivityPageListener
import com.torsavio.module.business.ui.view.HomePageItemDecoration
import com.bralevex.library.activity.ui.list.adapter.ActivityListAdapter
import com.bralevex.library.activity.utils.Utils
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import kotlinx.android.synthetic.main.fragment_homepage_activity.*

class HomePageActivityFragment : BaseKoinFragment(), ActivityPageListener {

    // Created in initAdapter, so setEmptyView and setActivityList must only run after
    // onFirstUserVisible.
    private lateinit var mAdapter: ActivityListAdapter

    //当前展示的index
    private var currentPosition = 0

    private var presenter: ActivityListPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_homepage_activity, null)
    }

    override fun onFirstUserVisible() {
        initView()
        initPresenter()
    }


    private fun initView() {
        initAdapter()
    }

    private fun initAdapter() {
        mAdapter = ActivityListAdapter(requireContext(), true, null)
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)

        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty_view, null)
        val ivEmpty = emptyView?.findViewById<ImageView>(R.id.iv_empty)
        val tvEmpty = emptyView?.findViewById<TextView>(R.id.tv_empty)
        ivEmpty?.setImageResource(R.drawable.ic_empty_activity)
        tvEmpty?.text = "暂无最新活动"
        mAdapter.emptyView = emptyView
        // Items are cast to ActivityItemBean, so the adapter data must hold only that type.
        mAdapter.setOnItemClickListener { a, _, p ->
            (a.data[p] as ActivityItemBean).let {
                Utils.jumpActivityDetail(it)
            }
        }
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.addItemDecoration(HomePageItemDecoration())
        recyclerView?.adapter = mAdapter
    }

    override fun onPageSelected(position: Int) {
        this.currentPosition = position
    }

    override fun onPause() {
        super.onPause()
        // Reporting visibility from pause and resume makes a return to this screen reload the list
        // when page 1 is selected.
        setUserVisibleHint(false)
    }

    override fun onResume() {
        super.onResume()
        setUserVisibleHint(true)
    }

    fun setEmptyView(msg: String?) {
        // Clearing the data lets the adapter show the empty view; a null or empty message falls
        // back to the default text.
        mAdapter.setNewData(null)
        mAdapter.emptyView?.findViewById<TextView?>(R.id.tv_empty)?.let {
            it.text = if (msg.isNullOrEmpty()) "暂无最新活动" else msg
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // For example, after onPageSelected(1) a visible hint requests data, while position 0
        // requests nothing.
        if (isVisibleToUser && currentPosition == 1) {
            requestData()
        }
    }

    private fun initPresenter() {
        presenter = ActivityListPresenter(this, lxApi)
    }


    fun requestData() {
        // Does nothing until initPresenter has run, since the presenter starts as null.
        presenter?.requestActivityList()
    }

    fun setActivityList(list: List<ActivityItemBean>?) {
        mAdapter.setNewData(list)
    }

}
