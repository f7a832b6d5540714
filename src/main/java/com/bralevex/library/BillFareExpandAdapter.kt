package com.bralevex.library

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorrenor.ordermodule.R
import com.dorrenor.widget.toast.ToastNotifier
import com.torsavio.module.basecommon.extens.format2Money
import com.torsavio.module.basecommon.response.order.BillFare

/**
 * 账单行程费用：费用项可展开费用明细
 */
class BillFareExpandAdapter(
    private val context: Context,
    private val groups: List<BillFare>,
    private val children: List<List<BillFare>>
) : BaseExpandableListAdapter() {

    override fun getGroupCount(): Int = groups.size

    override fun getChildrenCount(groupPosition: Int): Int = children.getOrNull(groupPosition)?.size ?: 0

    override fun getGroup(groupPosition: Int): BillFare = groups[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int): BillFare = children[groupPosition][childPosition]

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = false

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_fare, parent, false)
        val item = getGroup(groupPosition)
        val name = view.findViewById<TextView>(R.id.tv_fare_name)
        val amount = view.findViewById<TextView>(R.id.tv_fare_amount)
        name?.text = item.fareName
        amount?.text = item.fare?.format2Money(true)
        val color = ContextCompat.getColor(context, item.textColor ?: R.color.text_dark_blue)
        name?.setTextColor(color)
        amount?.setTextColor(color)
        //小提示文案配置
        view.findViewById<ImageView>(R.id.tips_grey)?.let {
            if (item.needShowTip) {
                it.visibility = View.VISIBLE
                it.setOnClickListener { ToastNotifier.show("如对行程费用变更有疑问，请联系客服了解。") }
            } else {
                it.visibility = View.GONE
            }
        }
        return view
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_fare_detail, parent, false)
        val item = getChild(groupPosition, childPosition)
        view.findViewById<TextView>(R.id.tv_fare_detail_name)?.text = item.fareName
        view.findViewById<TextView>(R.id.tv_fare_detail_amount)?.text = item.fare?.format2Money(true)
        return view
    }
}
