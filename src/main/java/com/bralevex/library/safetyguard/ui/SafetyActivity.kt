/*
 * Safety-centre screen showing two notices that include the app name, plus buttons to call the
 * police number and the safety service. BaseActivity's hooks supply the layout, build the toolbar
 * and texts, and attach the click listeners. Both phone numbers are read from CommonCacheModel's
 * commonConfig when a button is tapped, so they follow the current config. The companion's start
 * opens the screen from any Context.
 */
package com.bralevex.library.safetyguard.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorrenor.widget.toolbar.CustomToolbar
import com.bralevex.library.CommonUtil
import com.bralevex.library.SystemBarColorHelper
import com.bralevex.library.baselibrary.base.BaseActivity
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.safetyguard.R
import com.bralevex.library.util.app.AppHelper

class SafetyActivity : BaseActivity() {

	override fun getLayoutId(): Int {
		return R.layout.safety_activity
	}

	private fun setupBaseToolbar() {
		val mToolbar = findViewById<CustomToolbar>(R.id.toolbar)

		// The toolbar is set up only if the layout contains it, and its back icon calls
		// onBackPressed.
		if (null != mToolbar) {
			mToolbar.toolbarColorMode = 2
			mToolbar.gradientColor = R.drawable.shape_bg_titlebar
			mToolbar.title = "安全中心"
			mToolbar.navigationIcon = R.drawable.ic_white_back
			mToolbar.navigationListener = {
				onBackPressed()
			}
		}

		//设置状态栏颜色
		SystemBarColorHelper.setTitleBarColor(
			this,
			R.drawable.shape_bg_titlebar,
			ContextCompat.getColor(
				this,
				R.color.white
			)
		)
	}

	override fun initView() {
		setupBaseToolbar()
		findViewById<TextView>(R.id.tv_upload_location_desc)?.apply {
			// The app name comes from the string resource, so each build shows its own name.
			this.text = "行程中位置实时上传至" + getString(R.string.app_name) + "平台，全程关注行程安全。"
		}
		findViewById<TextView>(R.id.tv_face_id_desc)?.apply {
			this.text = "您的实名认证信息、人脸识别特征信息已保存至" + getString(R.string.app_name) + "安全平台。"
		}
	}

	/**
	 * Nothing to load or restore here.
	 */
	override fun initData(savedInstanceState: Bundle?) {

	}

	override fun registerListener() {
		findViewById<ImageButton>(R.id.btn_call_110)?.setOnClickListener {
			// policePhone is passed on without any null check.
			AppHelper.callPage(
				this,
				CommonCacheModel.getInstance().commonConfig.policePhone
			)
		}

		findViewById<ImageButton>(R.id.btn_call_server)?.setOnClickListener {
			val safePhone = CommonCacheModel.getInstance().commonConfig.safePhone

			// A missing safety number shows the support_busy toast instead of dialling.
			if (null != safePhone) {
				AppHelper.callPage(this, safePhone)
			} else {
				CommonUtil.showToast(this, getString(R.string.support_busy))
			}

		}
	}

	companion object {

		@JvmStatic
		fun start(context: Context) {
			// Uses an explicit intent with no extras, so the screen needs no arguments.
			val mIntent = Intent(context, SafetyActivity::class.java)
			context.startActivity(mIntent)
		}
	}
}
