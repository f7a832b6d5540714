package com.dorrenor.ordermodule.contract

import com.torsavio.module.basecommon.response.order.BillDetail

/**
 * 账单详情视图
 */
interface BillDetailView {

    /**
     * 显示账单详情
     * @param sendOrderType 发单类型
     * @param relayOrderNo 接力单号
     */
    fun showBillDetail(data: BillDetail, sendOrderType: Int, relayOrderNo: String?)

    /**
     * 账单加载失败，隐藏账单
     */
    fun hideBillDetail()
}
