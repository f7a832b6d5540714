/*
 * Hands one activity bean to the view in a fixed order: detail first, then its partitionData as
 * the rank, then the status view.
 */
package com.bralevex.library.activity.ui.rank.presenter

import com.bralevex.library.activity.view.item.bean.ActivityItemBean

class ActivityRankPresenter(private val mViewer: ActivityRankContract.View) : ActivityRankContract.Presenter {

    override fun getActivityRank(data: ActivityItemBean) {
        mViewer.activityDetail(data)
        mViewer.activityRank(data.partitionData)
        mViewer.activityRankStatusView(data)
    }

}
