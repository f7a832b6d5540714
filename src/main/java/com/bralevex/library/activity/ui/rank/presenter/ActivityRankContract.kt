package com.bralevex.library.activity.ui.rank.presenter

import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.activity.view.item.bean.ActivityItemRankBean

/**
 * 排名活动
 */
interface ActivityRankContract {

    interface View {
        fun activityDetail(data: ActivityItemBean)

        fun activityRank(partitionData: ActivityItemRankBean?)

        fun activityRankStatusView(data: ActivityItemBean?)
    }

    interface Presenter {
        fun getActivityRank(data: ActivityItemBean)
    }
}
