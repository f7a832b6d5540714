/*
 * Lets the user review orders for an appeal and mark some as withdrawn, returning the resulting
 * memo list to the caller. onCreate has ARouter fill mWithdrawnMemo and mOrderList, initData
 * passes mOrderList to the presenter, and the presenter answers through
 * querySelectAppealOrderLoadSuccess or setEmptyView. Rows come from
 * OrderBean.getOrderList(mWithdrawnMemo), and withdraw toggles edit the memo records held in
 * mOrderData. The commit button sends the memo list back with RESULT_OK.
 */
package com.bralevex.library.appeal.edit.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.arch.mvp.CreatePresenter
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.appeal.R
import com.bralevex.library.appeal.edit.adapter.SelectAppealOrderAdapter
import com.bralevex.library.appeal.edit.bean.OrderBean
import com.bralevex.library.appeal.edit.bean.OrderDetail
import com.bralevex.library.appeal.edit.presenter.SelectAppealOrderListContract
import com.bralevex.library.appeal.edit.presenter.SelectAppealOrderListPresenter
import com.bralevex.library.baselibrary.base.mvp.MvpBaseBarActivity
import com.bralevex.library.baselibrary.utils.EmptyViewUtil
import com.bralevex.library.onClick
import kotlinx.android.synthetic.main.activity_appeal_select_order_list_layout.*

@Route(path = "/appeal/select")
@CreatePresenter(presenter = SelectAppealOrderListPresenter::class)
class SelectAppealOrderListActivity:MvpBaseBarActivity<SelectAppealOrderListContract.View,SelectAppealOrderListPresenter>(),
SelectAppealOrderListContract.View{

    override fun getBarTitle(): String ="选择申诉行程"

    // A single adapter shared by the list, the load callbacks and the click handlers.
    private val mAdapter =  SelectAppealOrderAdapter()

    // The same key is used to send the edited memo list back in the result intent.
    @Autowired(name = "ORDER_WITHDRAWN_MEMO")
    @kotlin.jvm.JvmField
    var mWithdrawnMemo: ArrayList<String> = arrayListOf()

    @Autowired(name = "PARAMS_ORDER_LIST")
    @kotlin.jvm.JvmField
    var mOrderList: ArrayList<String> = arrayListOf()

    override fun getNavigationIcon(): Int?  =R.drawable.ic_white_back

    override fun getNavigationListener(): () -> Unit ={
        finish()
    }

    override fun initView() {
        initRecycleView()
    }

    override fun dismissMvpLoading() {
      dismissLoading()
    }


    override fun showMvpLoading() {
        showLoadingDialog()
    }

    // Clearing the data makes the adapter show its empty view; a null msg falls back to the
    // default text.
    override fun setEmptyView(msg: String?) {
        mAdapter.setNewData(null)
        EmptyViewUtil.setEmptyText(mAdapter.emptyView,msg?:"暂无可选行程")
        dismissLoading()
    }


    override fun getLayoutId(): Int =R.layout.activity_appeal_select_order_list_layout

    // Holds the last successful load; it stays null until then, so commit falls back to
    // mWithdrawnMemo.
    private var mOrderData:OrderBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fill the @Autowired fields from the intent extras
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun querySelectAppealOrderLoadSuccess(data: OrderBean?) {
         mOrderData = data
         // A null response and an empty list both lead to the empty view.
         if(data?.list.isNullOrEmpty()){
            setEmptyView(null)
         }else{
             // data is non-null here, since a null response takes the branch above.
             mAdapter.setNewData(data!!.getOrderList(mWithdrawnMemo))
         }

         dismissLoading()
    }

    private fun initRecycleView() {
        val emptyView = LayoutInflater.from(this).inflate(R.layout.appeal_empty_view,null)
        EmptyViewUtil.initEmptyView(emptyView,R.drawable.ic_empty_complain,"暂无可选行程")
        mAdapter.setEmptyView(emptyView)
        mAdapter.emptyView = emptyView
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = mAdapter
    }

    override fun initData(savedInstanceState: Bundle?) {
        // If the presenter is null, no request is made and the list stays as initialized.
        presenter?.startRequest(mOrderList)
    }

    override fun registerListener() {
        commit_btn.onClick {
            val data = Intent()
            // Sends the loaded memo list when it is an ArrayList, otherwise the list that came in.
            data.putExtra("ORDER_WITHDRAWN_MEMO",(mOrderData?.memoList as? ArrayList<String>) ?: mWithdrawnMemo)
            setResult(RESULT_OK,data)
            finish()
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as OrderDetail
            when(view?.id){
                R.id.detail_btn ->{
                    ARouter.getInstance().build("/order/detail")
                        .withString("ORDER_NO_EXTRA", bean.orderNo)
                        .navigation()
                }
                R.id.withdrawn_btn ->{
                    // Flips the row's state and redraws it; for example an order at
                    // withdrawn=false becomes true and its memo record is removed, while a second
                    // click adds it back. A null orderNo is passed as an empty string.
                    bean.withdrawn = !bean.withdrawn
                    adapter.setData(position, bean)
                    if (bean.withdrawn) {
                        mOrderData?.removeMemoRecord(bean.orderNo?:"")
                    } else {
                        mOrderData?.addMemoRecord(bean.orderNo?:"")
                    }
                }
            }
        }
    }

}
