/*
 * Binds cancellation reasons into the cancel-order row layout, setting the reason text, the check
 * circle's background and the divider's visibility.
 */
package com.dorrenor.ordermodule.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevex.library.CancelReason
import com.dorrenor.ordermodule.R
import com.bralevex.library.baselibrary.base.adapter.BaseAdapter

class UpdateCancelReasonAdapter :
    BaseAdapter<CancelReason, BaseViewHolder>(R.layout.item_cancel_order_select) {

    override fun convert(helper: BaseViewHolder, data: CancelReason) {
        helper.itemView.findViewById<TextView>(R.id.item_reason)?.let { it.text = data.reason }
        // A null selected flag leaves the check background as it is. True draws the blue circle
        // and false the gray one.
        data.selected?.let {
            helper.itemView.findViewById<View>(R.id.item_check)
                .setBackgroundResource(if (it) R.drawable.shape_blue_circle else R.drawable.shape_circle_gray)
        }
        // Rows of type 1 hide their divider, and every other type shows it.
        helper.itemView.let {
            it.findViewById<View>(R.id.divider).visibility =
                if (data.type == 1) View.GONE else View.VISIBLE
        }
    }
}
