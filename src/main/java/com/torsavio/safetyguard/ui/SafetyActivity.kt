/*
 * Shows a safety-center screen whose description texts include the app name, with two buttons that
 * open a call page for phone numbers from the shared common config. initView styles the toolbar
 * and fills the texts, registerListener wires the buttons, and start launches the screen from any
 * Context.
 */
package com.torsavio.safetyguard.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.dmap.api.StatusBarUtil
import com.dmap.api.ToastHelper
import com.torsavio.safetyguard.R
import com.bralevex.library.baselibrary.base.BaseActivity
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.util.app.AppHelper
import kotlinx.android.synthetic.main.safety_activity.*

class SafetyActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.safety_activity
    }

    override fun initView() {
        setupBaseToolbar()
        tv_upload_location_desc?.text = "行程中位置实时上传至${getString(R.string.app_name)}平台，全程关注行程安全。"
        tv_face_id_desc?.text =
            "您的实名认证信息、人脸识别特征信息已保存至${getString(R.string.app_name)}安全平台。"
    }

    override fun registerListener() {
        btn_call_110?.setOnClickListener {
            // The number is read from the config at click time, so a config change after the
            // screen opens is still picked up.
            AppHelper.callPage(this,CommonCacheModel.getInstance().getCommonConfig().policePhone)
        }
        btn_call_server?.setOnClickListener {
            val safetyPhone = CommonCacheModel.getInstance().getCommonConfig().safetyPhone
            // If no safety number is configured, a busy toast is shown instead of opening the call
            // page.
            if(safetyPhone!=null){
                AppHelper.callPage(this,safetyPhone)
            }else{
                ToastHelper.show(this, getString(R.string.support_busy))
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    private fun setupBaseToolbar() {
        // If the layout has no toolbar, this styling is skipped, but the status bar is still drawn
        // with the same title-bar gradient.
        toolbar?.apply {
            toolbarColorMode = 2
            gradientColor = R.drawable.shape_bg_titlebar
            setTitle("安全中心")
            navigationIcon = R.drawable.ic_white_back
            setNavigationListener {
                onBackPressed()
            }
        }
        StatusBarUtil.setStatusBarDrawable(this, R.drawable.shape_bg_titlebar, ContextCompat.getColor(this, R.color.white))
    }
    companion object{
        @JvmStatic
        fun start(context: Context){
            context.startActivity(Intent(context,SafetyActivity::class.java))
        }
    }
}
