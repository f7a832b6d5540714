/*
 * Runs an ID card OCR flow inside a navigation host. A caller starts it for a result with an
 * OcrConfig, and onCreate builds the navigation graph with that config as its arguments.
 * getFragment finds the page on screen, and both back paths use it. The system back key works only
 * on the guide page, while the on-screen button asks before leaving the camera page. The button is
 * hidden while the activity is paused and shown again on resume.
 */
package com.bralevex.library.takephoto.camera.ocr

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bralevex.library.takephoto.camera.R
import com.bralevex.library.takephoto.camera.findNavController
import com.bralevex.library.takephoto.camera.ocr.bean.OcrConfig
import com.bralevex.library.takephoto.camera.ocr.fragment.OcrCameraFragment
import com.bralevex.library.takephoto.camera.ocr.fragment.OcrGuideFragment
import com.bralevex.library.DialogManager
import com.bralevex.library.DensityUtil
import com.bralevex.library.SystemBarColorHelper
import kotlinx.android.synthetic.main.activity_id_card_ocr_layout.*

class IDCardOcrActivity : AppCompatActivity() {

    companion object {
        const val CONFIG_EXTRA = "config"
        const val PHOTO_URI = "photo_uri"
        @JvmStatic
        fun start(context: Activity, config: OcrConfig, requestCode: Int) {
            val intent = Intent(context, IDCardOcrActivity::class.java).apply {
                putExtra(CONFIG_EXTRA, config)
            }
            // The result comes back to the caller's onActivityResult under requestCode.
            context.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * 获取当前导航到的Fragment实例
     * FragmentNavHost获取方式是这样的
     * activity -> supportFragmentManager -> fragments[0] ，这个fragment就是FragmentNavHost
     * FragmentNavHost -> childFragmentManager -> fragments[0], 这个就是当前页面的实例
     */
    fun <F> getFragment(fragmentClazz: Class<F>): F? {
        try {
            // first() throws if no fragment is attached; the catch below turns that into a null
            // result.
            val navHostFragment = supportFragmentManager.fragments.first()
            navHostFragment.childFragmentManager.fragments.forEach {
                // isAssignableFrom also matches subclasses, and the first match in the child list
                // wins.
                if (fragmentClazz.isAssignableFrom(it.javaClass)) {
                    return it as F
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    override fun onBackPressed() {
        // 只有当前是默认指引页时才响应返回键
        if (getFragment(OcrGuideFragment::class.java) != null) {
            // On any other page, such as the camera page, the back key is ignored.
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBarColorHelper.setTranslucent(this, true, false)
        setContentView(R.layout.activity_id_card_ocr_layout)
        val statusBarHeight = SystemBarColorHelper.getStatusBarHeight(this)
        // For example, with a status bar of 24 px, the button is dp2px(48) + 24 px tall, and its
        // top padding below keeps the icon under a translucent status bar.
        back_btn.layoutParams.height = DensityUtil.dp2px(this, 48f) + statusBarHeight
        val statusBarPadding = DensityUtil.dp2px(this, 23f)
        back_btn.setPadding(statusBarPadding, statusBarHeight, statusBarPadding, 0)
        back_btn.setOnClickListener {
            // 如果在相机页面， 点击返回弹窗
            if (getFragment(OcrCameraFragment::class.java) != null) {
                DialogManager.showSkioConfirm(this, "很快就要完成上传了，确认退出吗？",
                    "确认退出", "继续拍摄", {
                        finish()
                    }, {})
            } else {
                finish()
            }
        }
        // 获取NavController
        // 指定当前页面指引的destination
        val navController =
            findNavController(this, R.id.fragment_container)
        navController?.apply {
            val navGraph = navInflater.inflate(R.navigation.nav_graph_ocr).apply {
                // The start destination is set before setGraph, so the flow opens on the guide
                // page.
                startDestination = R.id.ocrGuideFragment
            }
            val args = Bundle().apply {
                putParcelable(
                    CONFIG_EXTRA,
                    intent.getParcelableExtra<OcrConfig>(CONFIG_EXTRA)
                        ?: OcrConfig.Builder().build(intent.getIntExtra("ocr_type", 0))
                )
            }
            setGraph(navGraph, args)
        }
    }


    override fun onPause() {
        super.onPause()
        back_btn.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        back_btn.visibility = View.VISIBLE

    }

}
