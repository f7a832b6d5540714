package com.bralevex.library.activity.ui.list.fragment

import com.bralevex.library.activity.view.item.bean.ActivityItemBean

/**
 * 活动列表
 */
interface ActivityListContract {

    interface View {
        fun queryActivityListEmpty(refresh: Boolean)

        fun queryActivityListError(msg: String?, refresh: Boolean)

        fun queryActivityListLoadSuccess(data: List<ActivityItemBean>, loadMoreEnd: Boolean)

        fun queryActivityListRefreshSuccess(data: List<ActivityItemBean>, loadMoreEnd: Boolean)
    }
}
