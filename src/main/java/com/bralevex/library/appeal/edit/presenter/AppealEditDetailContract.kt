/*
 * Declares the view and presenter interfaces for appeal editing: the presenter loads a
 * PunishDetail by id and type and submits or edits an appeal body, and the view receives the
 * detail.
 */
package com.bralevex.library.appeal.edit.presenter

import com.bralevex.arch.mvp.MvpView
import com.bralevex.library.appeal.list.bean.PunishDetail
import okhttp3.RequestBody

class AppealEditDetailContract {
    interface View:MvpView{
        fun setPunishDetail(punishDetail: PunishDetail?)
    }

    interface Presenter{
        fun getPunishDetail(id: Long?, type: Int)
        fun uploadAppeal(body: RequestBody, punishDetail: PunishDetail?, type: Int)
        fun editAppeal(body: RequestBody,punishDetail: PunishDetail?)
        fun showOverdueDialog()
    }
}
