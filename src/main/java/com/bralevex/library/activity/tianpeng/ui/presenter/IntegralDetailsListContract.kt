package com.bralevex.library.activity.tianpeng.ui.presenter

import com.bralevex.library.activity.tianpeng.ui.bean.IntegralDetail
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError

/**
 * description:我的积分-司机个人积分明细
 */
interface IntegralDetailsListContract {

    interface View {

        fun queryIntegralDetailsEmpty(isFirst: Boolean)

        fun queryIntegralDetailsError(msg: String?, isFirst: Boolean)

        fun queryIntegralDetailsLoadSuccess(data: MutableList<IntegralDetail>)

        fun queryIntegralDetailsRefreshSuccess(data: MutableList<IntegralDetail>)
    }

    interface Presenter {

        fun onApiException(e: VenusApiException, refresh: Boolean)

        fun onError(e: VenusHttpError, refresh: Boolean)

        fun onSuccess(result: List<IntegralDetail?>?, refresh: Boolean)
    }
}
