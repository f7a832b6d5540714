/*
 * Shows a rotating ad banner. bindAds hands the response's ad list to the inflated Banner child,
 * using a BannerHolder that loads each ad's picture. It also sets the page delay and installs a
 * click handler that logs a stat and opens the ad's jumpUrl in a webview. getChildView finds each
 * child once and keeps it in a map that is created on first use.
 */
package com.torsavio.module.business.ui.activity.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.torsavio.module.basecommon.response.driver.AdsResponse
import com.torsavio.module.business.R
import com.ms.banner.Banner
import com.ms.banner.holder.BannerViewHolder
import com.dorrenor.widget.glide.ImageLoader
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.baselibrary.utils.UmengUtil
import java.util.HashMap

class MainBannerView @JvmOverloads constructor(mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(mContext, attrs, defStyleAttr) {
	init {
		inflate(mContext, R.layout.activity_main_banner, this)
	}

	fun bindAds(response: AdsResponse?) {
		// A null response or a null ad list leaves the banner untouched.
		response ?: return

		val adList = response.adList ?: return

		getChildView<Banner>(R.id.banner).setOnBannerClickListener { list, position ->
			UmengUtil.stat(R.string.umeng_click_banner)
			(list[position] as AdsResponse.Ads?)?.jumpUrl?.let {
				JumpUtil.gotoWebview(it)
			}
		}

		// stayTime is multiplied by 1000, so a missing value gives 5000 and a stayTime of 3 gives
		// 3000.
		getChildView<Banner>(R.id.banner).setPages(adList, BannerHolder())
			.setDelayTime((response.stayTime ?: 5) * 1000).start()
	}

	private var viewCache: HashMap<Int, View>? = null

	private fun <T : View> getChildView(id: Int): T {
		if (viewCache == null) viewCache = HashMap()

		var view = viewCache?.get(id)
		// A null find result is stored as null, so the view is searched for again on the next
		// call.
		if (view == null) {
			view = findViewById(id)

			viewCache?.put(id, view)
		}

		return view as T
	}

	inner class BannerHolder : BannerViewHolder<AdsResponse.Ads> {

		private var pictureView: ImageView? = null

		override fun createView(context: Context?): View {
			val itemView = LayoutInflater.from(context).inflate(R.layout.item_homepage_banner, null)
			pictureView = itemView?.findViewById(R.id.iv_picture)
			return itemView
		}

		override fun onBind(context: Context?, position: Int, data: AdsResponse.Ads?) {
			data ?: return
			pictureView ?: return

			ImageLoader.loadRoundedCornersDefault(pictureView!!, data.pictureUrl)
		}

	}
}
