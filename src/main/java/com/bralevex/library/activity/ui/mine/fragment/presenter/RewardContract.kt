package com.bralevex.library.activity.ui.mine.fragment.presenter

import com.bralevex.library.activity.ui.mine.bean.RewardBean
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError

/**
 * 我的奖励
 */
interface RewardContract {

    interface View {
        fun queryRewardListRefreshSuccess(data: MutableList<ActivityItemBean>)

        fun queryRewardListEmpty(refresh: Boolean)

        fun queryRewardListError(msg: String?, refresh: Boolean)

        fun queryRewardListLoadSuccess(data: MutableList<ActivityItemBean>)
    }

    interface Presenter {
        fun onError(e: VenusHttpError, refresh: Boolean)

        fun onApiException(e: VenusApiException, refresh: Boolean)

        fun onSuccess(data: List<RewardBean>?, refresh: Boolean)
    }
}
