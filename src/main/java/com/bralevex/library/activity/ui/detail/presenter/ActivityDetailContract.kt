package com.bralevex.library.activity.ui.detail.presenter

import com.bralevex.library.activity.view.item.bean.ActivityItemBean

/**
 * 活动详情
 */
interface ActivityDetailContract {

    interface View {
        fun activityDetail(data: ActivityItemBean)
    }

    interface Presenter {
        fun getActivityDetails(data: ActivityItemBean)
    }
}
