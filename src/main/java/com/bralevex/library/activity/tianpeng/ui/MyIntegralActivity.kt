/*
 * Shows a driver's points total and a list of points tasks, and reloads both from the presenter
 * every time the screen resumes. initView lays out the header under the status bar, then sets up
 * the list and the click listeners. The presenter sends results back through the View callbacks:
 * the total and the mall data, the task list, or an empty message. A tap on a row's sign-in button
 * passes the adapter and the row position to the presenter. The points mall button first tries a
 * deep link and falls back to a web page route if that fails.
 */
package com.bralevex.library.activity.tianpeng.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.library.activity.R
import com.bralevex.library.activity.tianpeng.ui.adapter.IntegralTaskLisAdapter
import com.bralevex.library.activity.tianpeng.ui.bean.DriverIntegralDataBean
import com.bralevex.library.activity.tianpeng.ui.bean.IntegralTask
import com.bralevex.library.activity.tianpeng.ui.presenter.MyIntegralContract
import com.bralevex.library.activity.tianpeng.ui.presenter.MyIntegralPresenter
import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.bralevex.library.baselibrary.cache.BuildInfoCacheModel
import com.bralevex.library.baselibrary.config.ParamConfig
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.SystemBarColorHelper
import com.bralevex.library.dp2px
import com.bralevex.library.dpToPxF
import kotlinx.android.synthetic.main.activity_my_integral_layout.*

@Route(path = "/my/integral")
class MyIntegralActivity : BaseBarActivity(), MyIntegralContract.View {


    private val mAdapter: IntegralTaskLisAdapter = IntegralTaskLisAdapter()


    // Nullable so onDestroy can drop it; every later use goes through a safe call, so clicks or
    // resumes after destroy do nothing.
    private var mPresenter: MyIntegralPresenter? = MyIntegralPresenter(this)


    override fun getLayoutId(): Int {
        return R.layout.activity_my_integral_layout
    }

    override fun isBarDarkMode(): Boolean {
        return true
    }

    override fun registerListener() {
    }

    override fun initView() {
        SystemBarColorHelper.setBarColor(this, isBarDarkMode(), isBarDarkMode())
        val statusBar = SystemBarColorHelper.getStatusBarHeight(this)
        // Top padding equal to the status bar height pushes the header contents below the status
        // bar.
        heade.setPadding(0, statusBar, 0, 0)
        val pamars = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        // The background height is the status bar height plus the converted 195dp, so the
        // background also covers the padded strip under the status bar.
        pamars.height = statusBar + dpToPxF(195f).toInt()
        header_bg.layoutParams = pamars
        initRecycleView()
        initListener()
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    private fun initListener() {
        iv_back.setOnClickListener {
            finish()
        }
        integral_details.setOnClickListener { _ ->
            ARouter.getInstance().build("/integral/details").navigation()
        }
    }

    //无数据页面
    override fun setEmptyView(msg: String?) {
        // Clears the list, then relabels the empty view installed in initRecycleView; a null or
        // empty msg falls back to the default text.
        mAdapter.setNewData(null)
        val emptyView = mAdapter.emptyView
        emptyView?.findViewById<TextView>(R.id.emptyText)?.text = if (msg?.isNotEmpty() == true) {
            msg
        } else {
            "暂无积分任务"
        }
    }

    override fun setIntegralTaskEmpty(msg: String?) {
        setEmptyView(msg)
    }

    override fun setIntegralTaskList(list: List<IntegralTask>) {
        mAdapter.setNewData(list)
    }

    override fun setDriverIntegralData(info: DriverIntegralDataBean?) {
        // A null info or a null count both show "0".
        total_integral.text = info?.currentPointsCnt?.toString() ?: "0"
        // The listener is replaced on each data push, so it always uses the latest token and store
        // URL.
        integral_mall.setOnClickListener {
            try {
                var brandNo = ParamConfig.brandNo
                var lingxiScheme = BuildInfoCacheModel.getInstance().getBuildInfo("INTENT_FILTER_SCHEME2")
                val uri = "mallapp://item.mall.example/?token=${info?.token}&brand_no=${brandNo}&lingxi_app_scheme=${lingxiScheme}"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                if (!TextUtils.isEmpty(info?.pointsStoreUrl)) {
                    ARouter.getInstance()
                            .build("/app/webview")
                            .withString("r_url", info?.pointsStoreUrl)
                            .withString("r_title", "积分商城")
                            .withString("interface_name", "pointsMallBridge")
                            .navigation(this)
                }
            }
        }
    }

    private fun initRecycleView() {
        var emptyView = LayoutInflater.from(this@MyIntegralActivity)
                .inflate(R.layout.empty_view, null)
        // Lifts the empty text 13dp off the bottom before the view is handed to the adapter.
        val params = emptyView?.findViewById<TextView>(R.id.emptyText)?.layoutParams as LinearLayout.LayoutParams?
        params?.bottomMargin =  dp2px(this,13f)
        emptyView?.findViewById<TextView>(R.id.emptyText)?.text = "暂无积分任务"
        mAdapter.emptyView = emptyView
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = mAdapter

        // Only the sign-in child view triggers an action; other child clicks are ignored.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.sign_in) {
                mPresenter?.integralSignIn(mAdapter, position)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, for example after coming back from the details page,
        // so the total and the tasks stay current.
        mPresenter?.let {
            //获取积分
            it.getIntegralDriverInfo()
            //获取积分任务列表
            it.getIntegralTaskList()
        }
    }


}
