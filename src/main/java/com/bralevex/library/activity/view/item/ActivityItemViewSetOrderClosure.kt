/*
 * Click listener that opens the order list route through ARouter, carrying the bound activity's id
 * and start date plus a flag marking the activity as the source.
 */
package com.bralevex.library.activity.view.item

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.activity.view.item.bean.ActivityItemBean

internal class ActivityItemViewSetOrderClosure(private val data: ActivityItemBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A null start date is sent as 0L, so the route always receives a long.
        ARouter.getInstance().build("/order/list")
                .withBoolean("FROM_ACTIVITY", true)
                .withString("ACTIVITY_ID", data.activityId)
                .withLong("START_DATE", data.startDate ?: 0L)
                .navigation()
    }

}
