/*
 * Lets the user pick an appeal cause from a list and hands the choice back to the caller. initData
 * asks the presenter for causes, and the presenter answers through setCauseList, which hides
 * loading and fills the adapter. initRecycleView wires the adapter, with its empty view, into the
 * list. Tapping an item returns that bean under APPEAL_CAUSE with RESULT_OK and finishes. The
 * navigation icon finishes without setting any result.
 */
package com.bralevex.library.appeal.edit.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.arch.mvp.CreatePresenter
import com.bralevex.library.appeal.R
import com.bralevex.library.appeal.edit.adapter.AppealCauseAdapter
import com.bralevex.library.appeal.edit.bean.AppealCauseBean
import com.bralevex.library.appeal.edit.presenter.SelectAppealCauseListContract
import com.bralevex.library.appeal.edit.presenter.SelectAppealCauseListPresenter
import com.bralevex.library.baselibrary.base.mvp.MvpBaseBarActivity
import com.bralevex.library.baselibrary.utils.EmptyViewUtil
import kotlinx.android.synthetic.main.activity_appeal_select_appeal_cause_layout.*

@Route(path = "/appeal/cause")
@CreatePresenter(presenter = SelectAppealCauseListPresenter::class)
class SelectAppealCauseListActivity: MvpBaseBarActivity<SelectAppealCauseListContract.View,SelectAppealCauseListPresenter>(), SelectAppealCauseListContract.View {
    override fun getLayoutId(): Int =R.layout.activity_appeal_select_appeal_cause_layout

    override fun setCauseList(list: List<AppealCauseBean>) {
        // The loading dialog is hidden only when data arrives, and the adapter's data is replaced
        // with the new list.
        dismissLoading()
        mAdapter.setNewData(list)
    }

    override fun showMvpLoading() {
        showLoadingDialog()
    }

    // Built with the activity, so it already exists when initRecycleView and registerListener use
    // it.
    private val mAdapter = AppealCauseAdapter()

    override fun dismissMvpLoading() {
        dismissLoading()
    }

    private fun initRecycleView() {
        // Inflated with no parent, so the list's layout params are not applied to it.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view,null)
        EmptyViewUtil.initEmptyView(emptyView,R.drawable.ic_empty_complain,"暂无可选择原因")
        mAdapter.setEmptyView(emptyView)
        mAdapter.emptyView = emptyView
        list.layoutManager = LinearLayoutManager(this)
        list.adapter  = mAdapter
    }

    override fun getNavigationIcon(): Int = R.drawable.ic_white_back

    override fun getNavigationListener(): () -> Unit ={
      finish()
    }

    override fun getBarTitle(): String ="选择申诉原因"

    override fun initData(savedInstanceState: Bundle?) {
        // The presenter is nullable; if it is absent, no request is made and the list stays empty.
        presenter?.getCauseList()
    }

    override fun initView() {
        initRecycleView()
    }

    companion object{
        /**
         * Intent extra key under which the chosen AppealCauseBean goes back to the caller.
         */
        const val APPEAL_CAUSE = "appeal_cause"
    }

    override fun registerListener() {
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as AppealCauseBean
            val data = Intent()
            data.putExtra(APPEAL_CAUSE,bean)
            // The caller gets a cause only through this path; other exits leave no result data.
            setResult(Activity.RESULT_OK,data)
            finish()
        }
    }
}
