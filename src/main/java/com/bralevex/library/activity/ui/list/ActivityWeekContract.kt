package com.bralevex.library.activity.ui.list

import com.bralevex.library.activity.ui.list.bean.ActivityWeekBean

/**
 * 活动日期（周）
 */
interface ActivityWeekContract {

    interface View {
        fun queryActivityWeekRefreshSuccess(data: List<ActivityWeekBean>?)

        fun queryActivityWeekError(msg: String?)
    }
}
