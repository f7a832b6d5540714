package com.torsavio.module.business.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.torsavio.module.basecommon.extens.dp2px
import com.torsavio.module.basecommon.response.driver.AdsResponse
import com.torsavio.module.business.R
import com.dorrenor.widget.glide.ImageLoader
import com.bralevex.library.baselibrary.utils.JumpUtil

/**
 * 首页弹窗广告：展示第一条广告，点击图片打开广告链接
 */
class AdvertisementsDialog(activity: Activity, private val adList: List<AdsResponse.Ads?>) :
    Dialog(activity, R.style.common_dialog) {

    init {
        setOwnerActivity(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ad = adList.firstOrNull { it != null }
        val root = FrameLayout(context)
        val pictureView = ImageView(context)
        pictureView.adjustViewBounds = true
        root.addView(
            pictureView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        val closeView = TextView(context)
        closeView.text = "✕"
        closeView.textSize = 20f
        closeView.setTextColor(Color.WHITE)
        closeView.setPadding(10f.dp2px(), 10f.dp2px(), 10f.dp2px(), 10f.dp2px())
        root.addView(
            closeView,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.END
            )
        )
        setContentView(root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * 0.8f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        ImageLoader.loadRoundedCornersDefault(pictureView, ad?.pictureUrl)
        closeView.setOnClickListener {
            dismiss()
        }
        pictureView.setOnClickListener {
            ad?.jumpUrl?.let { url ->
                dismiss()
                val bundle = Bundle()
                bundle.putInt("r_page_from_type", 3)
                bundle.putString("r_title", if (ad.isPictureUrl()) "" else null)
                JumpUtil.gotoWebview(url, bundle)
            }
        }
    }
}
