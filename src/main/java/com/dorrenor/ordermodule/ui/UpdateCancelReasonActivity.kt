/*
 * Shows a list of cancellation reasons for one order and submits the chosen reason through the
 * presenter. The order id arrives as the "order_id" extra set by the companion start method.
 * initData reads that id and asks for the reasons, which come back through showRoutePlans into the
 * adapter. Item clicks keep at most one reason marked selected and show the footer text field only
 * for type 1 reasons. The submit button checks the selection, and the typed text for type 1,
 * before calling cancelOrder; showRoutePlanError posts events and jumps to the main screen.
 */
package com.dorrenor.ordermodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torsavio.module.basecommon.base.BaseMvpKoinActivity
import com.torsavio.module.basecommon.event.CancelOrderEvent
import com.torsavio.module.basecommon.event.MainAction
import com.torsavio.module.basecommon.extens.dp2px
import com.dorrenor.ordermodule.R
import com.dorrenor.ordermodule.contract.RoutePlanView
import com.dorrenor.ordermodule.presenter.UpdateCancelReasonPresenter
import com.bralevex.arch.mvp.PresenterFactory
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevex.library.CancelReason
import com.dorrenor.ordermodule.adapter.UpdateCancelReasonAdapter
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.onClick
import com.bralevex.library.showToast
import com.bralevex.library.util.app.ActivityLifecycleManager
import org.greenrobot.eventbus.EventBus

/**
 * 更多取消原因
 */
class UpdateCancelReasonActivity : BaseMvpKoinActivity<RoutePlanView, UpdateCancelReasonPresenter>(),
    RoutePlanView {

    private var orderId: String? = null
    private lateinit var mReasonView: EditText
    /**
     * Created in initView; the footer input view is attached to it there.
     */
    private var adapter: UpdateCancelReasonAdapter? = null
    /**
     * Holds the reason currently flagged selected, so the next click can unset its flag and leave
     * only one marked.
     */
    private var selectedReason: CancelReason? = null

    /**
     * The factory below returns this same instance, and onDestroy detaches it.
     */
    private val mPresenter by lazy { UpdateCancelReasonPresenter(this, lxApi) }

    companion object NAVIGATOR {
        fun start(activity: Activity?, orderId: String?) {
            // An empty or null id starts nothing, so the screen never opens without an order.
            if (TextUtils.isEmpty(orderId)) {
                return
            }
            var intent = Intent(activity, UpdateCancelReasonActivity::class.java)
            intent.putExtra("order_id", orderId)
            activity?.startActivity(intent)
        }
    }

    override fun getBarTitle(): String? {
        return getString(R.string.str_title_select_cancel_reason)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_update_cancel_reason
    }

    override fun initData(savedInstanceState: Bundle?) {

        // Passes the simple names of this screen and the main screen to the lifecycle manager
        // before the intent is read.
        ActivityLifecycleManager.clearStackExceptStr(listOf("UpdateCancelReasonActivity", "MainActivity"))

        orderId = intent?.getStringExtra("order_id")
        if(TextUtils.isEmpty(orderId)){
            finish()
        }
        presenter?.loadCancelReasons()
    }

    override fun initView() {
        adapter = UpdateCancelReasonAdapter()
        findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = adapter
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Clears the previous selection first, so after notifyDataSetChanged only the
                // clicked row shows as selected.
                this@UpdateCancelReasonActivity?.selectedReason?.selected = false
                var reason = adapter?.getItem(position) as CancelReason
                // Type 1 needs free text, so the footer field is shown and the list scrolls toward
                // its end to bring the field into view; other types hide it.
                if(reason.type == 1){
                    this@UpdateCancelReasonActivity.mReasonView.visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.mRecyclerView).smoothScrollToPosition(this@UpdateCancelReasonActivity.adapter!!.itemCount)
                }else{
                    this@UpdateCancelReasonActivity.mReasonView.visibility = View.GONE
                }
                this@UpdateCancelReasonActivity.selectedReason = reason
                this@UpdateCancelReasonActivity?.selectedReason?.selected = true
                this@UpdateCancelReasonActivity.adapter?.notifyDataSetChanged()
            }
        })

        // The inflated layout is cast straight to EditText, so its root view must be an EditText.
        val inputView = View.inflate(applicationContext, R.layout.layout_cancel_reason_input, null)
        mReasonView = inputView as EditText
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // dp2px converts these density-independent margins to pixels for the current screen.
        params.leftMargin = 10f.dp2px()
        params.rightMargin = 20f.dp2px()
        params.topMargin = 5f.dp2px()
        mReasonView.layoutParams = params
        adapter?.addFooterView(mReasonView)
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back press is ignored on this screen
    }

    override fun providePresenterFactory(): PresenterFactory<RoutePlanView, UpdateCancelReasonPresenter> = object : PresenterFactory<RoutePlanView, UpdateCancelReasonPresenter>(){
        override fun create(): UpdateCancelReasonPresenter {
            return mPresenter
        }
    }

    override fun registerListener() {
        findViewById<Button>(R.id.mSubmitBtn).onClick{
            if(selectedReason == null){
                this@UpdateCancelReasonActivity.showToast(getString(R.string.str_select_cancel_reason))
                return@onClick
            }
            var reasonNew: String? = ""
            // Type 1 sends the trimmed typed text; type 0 sends the reason's own text; any other
            // type keeps the empty string set above.
            when(selectedReason?.type){
                1 ->{
                    reasonNew = this@UpdateCancelReasonActivity.mReasonView.text.toString().trim()
                    if(TextUtils.isEmpty(reasonNew)){
                        this@UpdateCancelReasonActivity.showToast(getString(R.string.str_input_cancel_reason))
                        return@onClick
                    }
                    // For example, a trimmed input of "late" has length 4, so a toast is shown and
                    // cancelOrder is not called; five characters pass.
                    if(reasonNew.length < 5){
                        this@UpdateCancelReasonActivity.showToast(getString(R.string.str_cancel_reason_words_limit_less))
                        return@onClick
                    }
                }
                0 ->{
                    reasonNew = this@UpdateCancelReasonActivity.selectedReason?.reason
                }
            }
            // orderId was checked for emptiness in initData, which is what this non-null assertion
            // depends on.
            mPresenter.cancelOrder(this@UpdateCancelReasonActivity.orderId!!, reasonNew)
        }
    }

    override fun showRoutePlans(list: List<CancelReason>) {
        // Replaces the adapter's whole data set; the footer input stays attached.
        adapter?.setNewData(list)
    }

    override fun showRoutePlanError() {
        // Posts the start action and the cancel event before jumping to the main screen.
        EventBus.getDefault().post(MainAction(MainAction.Action.ACTION_START_DIRECTLY))
        EventBus.getDefault().post(CancelOrderEvent())
        JumpUtil.gotoMainActivity();
    }

    override fun isBarDarkMode(): Boolean {
        return true
    }

    override fun getNavigationIcon(): Int? {
        // Passes -1 to the base class as the navigation icon value.
        return -1
    }

    override fun getNavigationListener(): () -> Unit = {
        //do nothing
    }

    override fun statusBarGradient(): Int = R.drawable.shape_bg_titlebar
}
