package com.bralevex.library.activity.tianpeng.ui.presenter

import com.bralevex.library.activity.tianpeng.ui.bean.DriverIntegralDataBean
import com.bralevex.library.activity.tianpeng.ui.bean.IntegralTask

/**
 * description:我的积分
 */
interface MyIntegralContract {

    interface View {

        fun setEmptyView(msg: String?)

        fun setIntegralTaskEmpty(msg: String?)

        fun setIntegralTaskList(list: List<IntegralTask>)

        fun setDriverIntegralData(info: DriverIntegralDataBean?)
    }
}
