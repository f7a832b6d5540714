/*
 * Links the presenter, which asks for an appeal detail by id, with the view that receives it along
 * with a PunishDetail the caller already holds.
 */
package com.bralevex.library.appeal.detail.presenter

import com.bralevex.arch.mvp.MvpView
import com.bralevex.library.appeal.list.bean.PunishDetail

class AppealDetailContract {
    interface Presenter {
        fun getAppealDetail(id: Long?, punishDetail: PunishDetail?)
    }

    interface View: MvpView {
        fun setAppealDetail(detail: PunishDetail?, punishDetail: PunishDetail?)
    }
}
