/*
 * Handles the adapter's code-click callback by opening the order detail route, passing the order
 * number under the "ORDER_NO_EXTRA" key.
 */
package com.bralevex.library.appeal.list.ui

import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.appeal.list.adapter.AppealOrderListAdapter

class PunishFragmentOpenOrderDetailClick internal constructor() : AppealOrderListAdapter.OnCodeClick {
    override fun OnCodeClick(orderNo: String) {
        // 点击进入订单详情页
        val routerPath = "/order/detail"
        val instance = ARouter.getInstance()
        instance.build(routerPath)
                .withString("ORDER_NO_EXTRA", orderNo)
                .navigation()
    }
}
