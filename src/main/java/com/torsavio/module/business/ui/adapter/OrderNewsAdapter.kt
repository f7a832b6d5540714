/*
 * Binds each event message to an order news row, showing its title, summary, a sticky-top marker
 * for pinned items, a formatted send date and an optional cover picture. The close button is
 * always hidden.
 */
package com.torsavio.module.business.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torsavio.module.basecommon.extens.formatDisplayTime
import com.torsavio.module.basecommon.response.driver.EventMessage
import com.torsavio.module.business.R
import com.dorrenor.widget.glide.ImageLoader
import com.dorrenor.widget.view.TrapeziumView
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevex.library.baselibrary.base.adapter.BaseAdapter

class OrderNewsAdapter : BaseAdapter<EventMessage, BaseViewHolder>(R.layout.item_order_news) {
	override fun convert(helper: BaseViewHolder, data: EventMessage) {
		helper.itemView.apply {
			findViewById<TextView>(R.id.tv_title)?.text = data.title
			findViewById<TextView>(R.id.tv_content)?.text = data.summary
			findViewById<ImageView>(R.id.iv_close)?.visibility = View.GONE

			// isTop is nullable, so null counts as not pinned. Both branches set visibility
			// because a reused row may still show the marker.
			if (data.isTop == true) {
				findViewById<TrapeziumView>(R.id.iv_sticky_top).visibility = View.VISIBLE
			} else {
				findViewById<TrapeziumView>(R.id.iv_sticky_top).visibility = View.GONE
			}

			data.sendTime?.toLong()?.let { time ->
				findViewById<TextView>(R.id.tv_date)?.text = formatDisplayTime(time)
			}

			// A null or empty coverPicture hides the picture, so the row takes no space for it
			// instead of showing the previous image.
			if (!data.coverPicture.isNullOrEmpty()) {
				findViewById<ImageView>(R.id.iv_banner).visibility = View.VISIBLE
				ImageLoader.loadCenterCrop(findViewById(R.id.iv_banner), data.coverPicture)
			} else {
				findViewById<ImageView>(R.id.iv_banner).visibility = View.GONE
			}
		}
	}
}
