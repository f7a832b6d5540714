/*
 * Binds each tools entry to a row of item_homepage_tools, showing its title and its icon loaded as
 * a circle.
 */
package com.torsavio.module.business.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.torsavio.module.basecommon.response.driver.QueryToolsResponse
import com.torsavio.module.business.R
import com.dorrenor.widget.glide.ImageLoader
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevex.library.baselibrary.base.adapter.BaseAdapter

class HomeToolsAdapter : BaseAdapter<QueryToolsResponse, BaseViewHolder>(R.layout.item_homepage_tools) {
    override fun convert(helper: BaseViewHolder, data: QueryToolsResponse) {
        helper.itemView.apply {
            // A null title leaves the text untouched, so a reused row keeps the title it showed
            // before.
            data.title?.let {
                findViewById<TextView>(R.id.tv_title)?.text = it
            }
            ImageLoader.loadCircle(findViewById<ImageView>(R.id.iv_icon), data.icon, null)
        }
    }
}
