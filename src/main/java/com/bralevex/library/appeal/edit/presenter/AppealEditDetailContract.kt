package com.bralevex.library.appeal.edit.presenter

import com.bralevex.arch.mvp.MvpView
import com.bralevex.library.appeal.list.bean.PunishDetail
import okhttp3.RequestBody as u698

class AppealEditDetailContract {
    interface View:MvpView{
        fun setPunishDetail(punishDetail: PunishDetail?)
    }

    interface Presenter{
        fun getPunishDetail(id: Long?, type: Int)
        fun uploadAppeal(body: u698, punishDetail: PunishDetail?, type: Int)
        fun editAppeal(body: u698,punishDetail: PunishDetail?)
        fun showOverdueDialog()
    }
}
