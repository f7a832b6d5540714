/*
 * Binds each string of the list to the rule TextView of a row and puts a left drawable before the
 * text, with the drawable chosen by the type passed to the constructor.
 */
package com.bralevex.library.activity.view.item

import android.annotation.SuppressLint
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevex.library.activity.R

@SuppressLint("UseCompatLoadingForDrawables")
class ActivityRuleAdapter(private val currentType: Int) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.activity_item_rule_view) {
    override fun convert(helper: BaseViewHolder, s: String?) {
        if (s == null){
            return
        }
        val view = helper.getView<TextView>(R.id.rule).apply {
            text = s
        }
        // Type 1 gives the brown shape; any other value, including 0 or a negative number, gives
        // the blue one.
        val drawable = if (currentType == 1) {
             mContext.resources.getDrawable(R.drawable.shape_rule_brown)
        } else {
             mContext.resources.getDrawable(R.drawable.shape_rule_blue)
        }

        view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null ,null)

    }

}
