/*
 * Shows a paged, pull-to-refresh list of punishment records and lets the user open, appeal or
 * inspect each one. The type argument picks which of two parallel RPC families serves both the
 * list and the single-record lookups. Nothing loads until first visibility, when the RecyclerView
 * and listeners are wired and startRequest fetches page 1. Its callbacks pass through onSuccess or
 * the error handlers into refresh or load-more branches, which reset the swipe spinner and the
 * load-more state. mPage is shared by refresh and load-more and advances only on a successful
 * response.
 */
package com.bralevex.library.appeal.list.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorrenor.widget.toast.ToastUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.appeal.R
import com.bralevex.library.appeal.list.adapter.AppealOrderListAdapter
import com.bralevex.library.appeal.list.bean.PunishDetail
import com.bralevex.library.appeal.rpc.mAppealRpcContract
import com.bralevex.library.appeal.view.AppealLoadMoreView
import com.bralevex.library.baselibrary.base.BaseFragment
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.baselibrary.utils.EmptyViewUtil
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError

/**
 * The no-argument constructor is kept because type is read back from arguments, which the
 * secondary constructor writes, so the value survives the fragment being recreated.
 */
class PunishFragment() : BaseFragment() {

    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    /**
     * Throws if read before arguments are set. Zero selects queryAppealOrderList and
     * queryPunishDetail; any other value selects the order variants.
     */
    val type: Int get() = requireArguments().getInt("type")

    private val mAdapter: AppealOrderListAdapter = AppealOrderListAdapter()
    private var mPage = 1
    /**
     * Page size also serves as the end-of-data test: a page shorter than this means no more pages.
     */
    private var mPageSize = 20

    private fun dismissMvpLoading() {
        dismissLoading()
    }

    /**
     * Status 1 or 4 opens the webview route with the cached completeInfo URL, or does nothing if
     * that URL is null; any other status, including a null result, jumps to the user page.
     */
    private fun getAuditResult() {
        showMvpLoading()
        mAppealRpcContract?.getAuditResult({
            dismissMvpLoading()
            if (it?.status == 1 || it?.status == 4) {
                val mCommonConfig = CommonCacheModel.getInstance().commonConfig
                val completeInfo = mCommonConfig.completeInfo
                if (completeInfo != null) {
                    ARouter.getInstance().build("/app/webview")
                        .withString("url", completeInfo).navigation()
                }
            } else {
                JumpUtil.gotoPath("/person/user")
            }
        }, {
            // Both failure callbacks only hide the dialog and toast the message.
            showError(it.msg)
        }, {
            showError(it.msg)
        })
    }


    /**
     * Re-fetches one record before editing, which catches a record that expired after the list
     * loaded. A live record (punishState not -1) opens the edit route with its id and type; an
     * expired one replaces the row at position with the fresh data and shows a toast.
     */
    private fun getPunishDetail(adapter: AppealOrderListAdapter, data: PunishDetail, position: Int) {
        val param = data.id
        showMvpLoading()
        if (type == 0) {
            mAppealRpcContract?.queryPunishDetail(param, {
                dismissMvpLoading()
                // A null detail only dismisses the dialog.
                it?.let {
                    if (it.punishState != -1) {
                        ARouter.getInstance()
                            .build("/appeal/edit")
                            .withLong("PARAMS_ID", it.id)
                            .withInt("TYPE", type)
                            .withBoolean("REFRESH", false)
                            .navigation()
                    } else {
                        adapter.setData(position, it)
                        ToastUtil.show("该处置已过期，无法申诉")
                    }
                }
            }, {
                showError(it.msg)
            }, {
                // Only this code counts as expiry; the existing item is changed in place and its
                // row redrawn.
                if (it.code == 1012001) {
                    data.punishState = -1
                    data.punishStateShow = "已过期"
                    adapter.setData(position, data)
                    showError("该处置已过期，无法申诉")
                } else {
                    showError(it.msg)
                }
            })
        } else{
            // Same flow as the branch above, against the order endpoint.
            mAppealRpcContract?.queryOrderPunishDetail(param, {
                dismissMvpLoading()
                it?.let {
                    if (it.punishState != -1) {
                        ARouter.getInstance()
                            .build("/appeal/edit")
                            .withLong("PARAMS_ID", it.id)
                            .withInt("TYPE", type)
                            .withBoolean("REFRESH", false)
                            .navigation()
                    } else {
                        adapter.setData(position, it)
                        ToastUtil.show("该处置已过期，无法申诉")
                    }
                }
            }, {
                showError(it.msg)
            }, {
                if (it.code == 1012001) {
                    data.punishState = -1
                    data.punishStateShow = "已过期"
                    adapter.setData(position, data)
                    showError("该处置已过期，无法申诉")
                } else {
                    showError(it.msg)
                }
            })
        }
    }

    /**
     * Must run after onCreateView, since it finds views through requireView.
     */
    private fun initRecycleView() {

        mAdapter.setLoadMoreView(AppealLoadMoreView("暂无更多处置与申诉"))
        val inflater = LayoutInflater.from(context)
        val emptyView = inflater.inflate(R.layout.appeal_empty_view, null)
        EmptyViewUtil.initEmptyView(emptyView, R.drawable.ic_empty_complain, "暂无处置与申诉记录")
        mAdapter.data
        mAdapter.setEmptyView(emptyView)
        mAdapter.setEmptyView(emptyView)
        requireView().findViewById<RecyclerView>(R.id.list).run {
            layoutManager = LinearLayoutManager(mContext)
        }

        requireView().findViewById<RecyclerView>(R.id.list).run {
            adapter = mAdapter
        }
    }


    private fun onApiException(e: VenusApiException, refresh: Boolean) {
        queryAppealOrderError(e.msg, refresh)
    }

    private fun onError(e: VenusHttpError, refresh: Boolean) {
        queryAppealOrderError(e.msg, refresh)
    }

    private fun onSuccess(data: List<PunishDetail>?, refresh: Boolean) {
        if (data.isNullOrEmpty()) {
            queryAppealOrderEmpty(refresh)
        } else {
            if (refresh) {
                queryAppealOrderRefreshSuccess(data)
            } else {
                queryAppealOrderLoadSuccess(data)
            }
        }
    }

    /**
     * On refresh this clears the list and shows the default empty text; on load-more it marks the
     * footer as finished.
     */
    private fun queryAppealOrderEmpty(refresh: Boolean) {
        setRefreshStatus(false)
        if (refresh) {
            setEmptyView(null)
        } else {
            mAdapter.loadMoreEnd()
        }
    }

    /**
     * A failed refresh replaces the list with the error message in the empty view, while a failed
     * load-more keeps the loaded rows and puts the footer into its failure state.
     */
    private fun queryAppealOrderError(msg: String?, refresh: Boolean) {
        setRefreshStatus(false)
        if (refresh) {
            setEmptyView(msg)
        } else {
            mAdapter.loadMoreFail()
        }
    }

    private fun queryAppealOrderLoadSuccess(
        data: List<PunishDetail>
    ) {
        setRefreshStatus(false)
        mAdapter.addData(data)
        // With mPageSize 20, a page of 13 ends paging, while a page of exactly 20 keeps it open;
        // if the next page is empty, it lands in queryAppealOrderEmpty.
        if (data.size < mPageSize) {
            mAdapter.loadMoreEnd()
        } else {
            mAdapter.loadMoreComplete()
        }
    }

    private fun queryAppealOrderRefreshSuccess(
        data: List<PunishDetail>
    ) {
        setRefreshStatus(false)
        mAdapter.setNewData(data)
        // A full first page leaves load-more as setRefreshStatus(false) re-enabled it.
        if (data.size < mPageSize) {
            mAdapter.loadMoreEnd()
        }
    }

    private fun registerListener() {
        // Load-more is disabled during a refresh so the two requests do not overlap;
        // setRefreshStatus(false) turns it back on.
        requireView().findViewById<SwipeRefreshLayout>(R.id.listRefresh).setOnRefreshListener {
            mAdapter.setEnableLoadMore(false)
            startRequest(true);
        }

        mAdapter.openLoadAnimation(1);
        mAdapter.setOnLoadMoreListener({
            // Likewise, pull-to-refresh is disabled during load-more until setRefreshStatus(false)
            // re-enables it.
            view?.findViewById<SwipeRefreshLayout>(R.id.listRefresh)?.isEnabled = false
            startRequest(false)
        }, requireView().findViewById<RecyclerView>(R.id.list))

        mAdapter.setOnItemChildClickListener { adapter, view, i ->
            if (view != null) {
                when (view.id) {
                    R.id.punish_detail_btn -> {
                        (adapter.data[i] as PunishDetail).apply {
                            // Stores the clicked index on the record, which is then passed as a
                            // parcelable to the detail route.
                            position = i
                            // driverInfo items skip appeal handling and go through the audit check
                            // instead.
                            if (driverInfo) {
                                getAuditResult()
                                return@setOnItemChildClickListener
                            }
                            // Records with punishState -1 are rejected locally without a network
                            // call.
                            if (punishState != -1) {
                                if (canAppeal()) {
                                    //跳转到详情申诉界面
                                    getPunishDetail(mAdapter, this, i)
                                } else {
                                    ARouter.getInstance()
                                        .build("/appeal/detail")
                                        .withLong("PARAMS_ID", appealId ?: 1)
                                        .withLong("PUNISH_ID", id)
                                        .withInt("TYPE", this@PunishFragment.type)
                                        .withParcelable("POSITION_DATA", this)
                                        .withBoolean("REFRESH", false)
                                        .navigation()
                                    //跳转到详情
                                }
                            } else {
                                ToastUtil.show("该笔处置暂时无法申诉")
                            }

                        }
                    }
                }
            }
        }

        mAdapter.setOnCodeClickListenr(PunishFragmentOpenOrderDetailClick())

    }

    /**
     * Clearing the data makes the adapter show its empty view; a null msg falls back to the
     * default empty text.
     */
    private fun setEmptyView(msg: String?) {
        mAdapter.setNewData(null)
        requireView().findViewById<SwipeRefreshLayout>(R.id.listRefresh).setBackgroundColor(resources.getColor(R.color.white))
        EmptyViewUtil.setEmptyText(mAdapter.emptyView, msg ?: "暂无处置与申诉记录")
    }

    /**
     * True only shows the spinner. False re-enables swipe and load-more at once and hides the
     * spinner 500 ms later. The view is looked up again inside the delayed block, so nothing
     * happens if the view is gone by then.
     */
    private fun setRefreshStatus(refreshing: Boolean) {
        view?.findViewById<SwipeRefreshLayout>(R.id.listRefresh)?.let {
            if (refreshing) {
                it.isRefreshing = true
            } else {
                it.isEnabled = true
                mAdapter.setEnableLoadMore(true)
                it.postDelayed({
                    view?.findViewById<SwipeRefreshLayout>(R.id.listRefresh)?.let {
                        it.isRefreshing = false
                    }
                }, 500)
            }
        }
    }

    /**
     * Detail and audit errors go through here, so the loading dialog is hidden before the toast.
     */
    private fun showError(msg: String?) {
        dismissMvpLoading()
        ToastUtil.show(msg)
    }

    private fun showMvpLoading() {
        showLoadingDialog()
    }

    /**
     * Refresh resets mPage to 1, and load-more reuses the current mPage. After a refresh and one
     * load-more succeed, mPage is 3, so the next load-more asks for page 3. A failed request
     * leaves mPage unchanged and is retried with the same page.
     */
    private fun startRequest(refreshing: Boolean) {
        if (refreshing) {
            mPage = 1
        }
        if (type == 0) {
            mAppealRpcContract?.queryAppealOrderList(mPage, mPageSize, {
                mPage += 1
                onSuccess(it?.list, refreshing)
            }, {
                onError(it, refreshing)
            }, {
                onApiException(it, refreshing)
            })
        } else {
            mAppealRpcContract?.queryOrderAppealOrderList(mPage, mPageSize, {
                mPage += 1
                onSuccess(it?.list, refreshing)
            }, {
                onError(it, refreshing)
            }, {
                onApiException(it, refreshing)
            })
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.reward_status_fragment, container, false)
    }

    /**
     * Views and listeners are wired on first visibility, before the spinner is shown and page 1 is
     * requested.
     */
    override fun onFirstUserVisible() {
        initRecycleView()
        registerListener()
        setRefreshStatus(true)
        startRequest(true)
    }

    /**
     * Reloads only while the fragment is visible to the user; otherwise the call is ignored.
     */
    fun refresh(){
        if (userVisibleHint){
            setRefreshStatus(true)
            startRequest(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
