/*
 * Binds each reward ladder bean to an item_rank_reward row: the level text, a rank label and the
 * reward amount formatted by Utils.setPrice at size 12f.
 */
package com.bralevex.library.activity.ui.rank.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralevex.library.activity.R
import com.bralevex.library.activity.utils.Utils
import com.bralevex.library.activity.view.item.bean.ActivityItemRankRewardBean

class ActivityRankAdapter(val context: Context) : BaseQuickAdapter<ActivityItemRankRewardBean, BaseViewHolder>(R.layout.item_rank_reward) {
    override fun convert(helper: BaseViewHolder, bean: ActivityItemRankRewardBean?) {
        // A null bean skips all three setText calls, so a recycled row keeps its previous texts.
        bean?.apply {
            helper.setText(R.id.rankItemRewardName, ladderLevelText)
            // The literal 排名 is put in front of the percentage value.
            helper.setText(R.id.rankItemRewardPercent, "排名${rewardPercentage}")
            helper.setText(R.id.rankItemRewardMoney, Utils.setPrice(context, rewardAmount, 12f))
        }
    }
}
