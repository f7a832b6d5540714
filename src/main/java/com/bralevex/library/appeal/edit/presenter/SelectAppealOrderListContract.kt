/*
 * Defines a view that shows a loaded order or an empty-state message, and a presenter that queries
 * orders from a string list.
 */
package com.bralevex.library.appeal.edit.presenter

import com.bralevex.arch.mvp.MvpView
import com.bralevex.library.appeal.edit.bean.OrderBean

class SelectAppealOrderListContract {

    interface View:MvpView{
        fun querySelectAppealOrderLoadSuccess(data: OrderBean?)
        fun setEmptyView(msg: String?)
    }

    interface Presenter{
        fun startRequest(orderList: ArrayList<String>)
    }
}
