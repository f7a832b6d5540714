/*
 * Defines a view that receives appeal causes and a presenter that requests that list.
 */
package com.bralevex.library.appeal.edit.presenter

import com.bralevex.arch.mvp.MvpView
import com.bralevex.library.appeal.edit.bean.AppealCauseBean

class SelectAppealCauseListContract {
    interface View:MvpView{
        fun setCauseList(list: List<AppealCauseBean>)
    }

    interface Presenter{
        fun getCauseList()
    }
}
