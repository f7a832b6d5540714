/*
 * Declares the contract between the appeal-order list view and its presenter. Each request outcome
 * reaches the presenter with a refresh flag. The view callbacks either carry that flag or are
 * split by it, which separates a refreshed first page from a further loaded page.
 */
package com.bralevex.library.appeal.list.presenter

import com.bralevex.arch.mvp.MvpView
import com.bralevex.library.appeal.list.adapter.AppealOrderListAdapter
import com.bralevex.library.appeal.list.bean.PunishDetail
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError

interface AppealOrderListContract {

    interface View : MvpView {

        fun queryAppealOrderError(msg: String?, refresh: Boolean)

        fun queryAppealOrderEmpty(refresh: Boolean)

        fun queryAppealOrderRefreshSuccess(data: List<PunishDetail>)

        fun queryAppealOrderLoadSuccess(data: List<PunishDetail>)

    }

    interface Presenter {
        fun onApiException(e: VenusApiException, refresh: Boolean)

        fun onError(e: VenusHttpError, refresh: Boolean)

        /**
         * The data list is nullable, so the presenter can be handed null as well as an empty list.
         */
        fun onSuccess(data: List<PunishDetail>?, refresh: Boolean)

        fun getPageSize(): Int

        fun startRequest(refreshing: Boolean)

        fun getPunishDetail(adapter: AppealOrderListAdapter, data: PunishDetail, position: Int)
    }

}
