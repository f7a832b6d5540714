/*
 * Passes the given activity bean straight back to its view's activityDetail at once, with no
 * loading step.
 */
package com.bralevex.library.activity.ui.detail.presenter

import com.bralevex.library.activity.view.item.bean.ActivityItemBean

class ActivityDetailPresenter(private val mViewer: ActivityDetailContract.View): ActivityDetailContract.Presenter {
    override fun getActivityDetails(data: ActivityItemBean) {
        mViewer.activityDetail(data)
    }
}
