package com.bralevex.library.activity.ui.mine.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevex.library.DensityUtil
import com.bralevex.library.activity.R
import com.bralevex.library.activity.view.item.ActivityItemView
import com.bralevex.library.activity.view.item.bean.ActivityItemBean

/**
 * 我的奖励列表
 * @param type 1：达标，否则：未达标
 * 每组奖励的第一条带有提现汇总信息（summary），在条目上方显示活动时间与奖励合计
 */
class RewardAdapter(private val type: Int) : BaseQuickAdapter<ActivityItemBean, BaseViewHolder>(null) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val context = parent.context
        val padding = DensityUtil.dp2px(context, 15f)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val summary = TextView(context).apply {
            id = View.generateViewId()
            tag = TAG_SUMMARY
            gravity = Gravity.CENTER_VERTICAL
            textSize = 14f
            setTextColor(context.resources.getColor(R.color.color_666666))
            setPadding(padding, padding, padding, 0)
        }
        val item = ActivityItemView(context).apply {
            id = R.id.reward_item
        }
        root.addView(summary)
        root.addView(item)
        return createBaseViewHolder(root)
    }

    override fun convert(helper: BaseViewHolder, item: ActivityItemBean) {
        val summaryView = helper.itemView.findViewWithTag<TextView>(TAG_SUMMARY)
        val summary = item.summary
        if (summary == null) {
            summaryView.visibility = View.GONE
        } else {
            summaryView.visibility = View.VISIBLE
            summaryView.text = if (type == 1 && summary.total != null) {
                "${summary.activityTime ?: ""}  合计奖励${summary.total!!.toPlainString()}元"
            } else {
                summary.activityTime ?: ""
            }
        }
        item.inCard = false
        helper.getView<ActivityItemView>(R.id.reward_item).initData(item)
        helper.addOnClickListener(R.id.reward_item)
    }

    companion object {
        private const val TAG_SUMMARY = "reward_summary"
    }
}
