package com.bralevex.library.activity.rpc

import com.bralevex.library.activity.ui.list.bean.ActivityWeekBean
import com.bralevex.library.activity.ui.mine.bean.MineRewardResult
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError

/**
 * 活动相关RPC协议服务
 */
internal interface ActivityRpcContract {

    /**
     * 查询活动列表
     */
    fun queryActivityList(
        params: Map<String, String>,
        onSuccess: ((List<ActivityItemBean>) -> Unit)?,
        onError: ((VenusHttpError) -> Unit)?,
        onApiException: ((VenusApiException) -> Unit)?
    )

    /**
     * 查询活动周列表
     */
    fun queryActivityWeek(
        onSuccess: ((List<ActivityWeekBean>) -> Unit)?,
        onError: ((VenusHttpError) -> Unit)?,
        onApiException: ((VenusApiException) -> Unit)?
    )

    /**
     * 查询奖励列表
     */
    fun queryRewardList(
        type: Int, mPage: Int, mPageSize: Int,
        onSuccess: ((MineRewardResult) -> Unit)?,
        onError: ((VenusHttpError) -> Unit)?, onApiException: ((VenusApiException) -> Unit)?
    )
}
