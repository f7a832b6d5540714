/*
 * Creates order dialogs for callers that look this service up by its router path, attaching each
 * dialog to the most suitable live activity. Both methods try the top of the tracked activity
 * stack first, then the foreground activity, and use the caller's activity only when neither is
 * usable.
 */
package com.dorrenor.ordermodule.service

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.torsavio.module.basecommon.service.IOrderService
import com.dorrenor.ordermodule.dialog.GrabOrderDialog
import com.dorrenor.ordermodule.dialog.OrdersDialog
import com.bralevex.library.util.app.ActivityLifecycleManager

@Route(path = "/order/service_dialog")
class OrderServiceImpl: IOrderService {
    /**
     * Does nothing, so no setup is needed before the factory methods are called.
     */
    override fun init(context: Context?) {

    }

    override fun createOrderDialog(activity: Activity, entity: OrderEntity?): Dialog {
        val currentActivity = ActivityLifecycleManager.getActivityStack().peek()
        currentActivity?.let {
            // A finishing or destroyed activity is skipped because it can no longer host a dialog
            // window.
            if (!currentActivity.isFinishing && !currentActivity.isDestroyed) {
                return OrdersDialog(it, entity)
            }
        }
        val foreActivity = ActivityLifecycleManager.getForegroundActivity()
        foreActivity?.let {
            if (!foreActivity.isFinishing && !foreActivity.isDestroyed) {
                return OrdersDialog(it, entity)
            }
        }
        // The caller's activity is used without the finishing or destroyed check.
        return OrdersDialog(activity, entity)
    }

    override fun createOrderDialogWithAction(
        activity: Activity,
        block: (() -> Unit)?
    ): Dialog {
        // Uses the same lookup order as createOrderDialog, but builds a GrabOrderDialog that
        // carries the optional callback.
        val currentActivity = ActivityLifecycleManager.getActivityStack().peek()
        currentActivity?.let {
            if (!currentActivity.isFinishing && !currentActivity.isDestroyed) {
                return GrabOrderDialog(it, block)
            }
        }
        val foreActivity = ActivityLifecycleManager.getForegroundActivity()
        foreActivity?.let {
            if (!foreActivity.isFinishing && !foreActivity.isDestroyed) {
                return GrabOrderDialog(it, block)
            }
        }
        return GrabOrderDialog(activity, block)
    }

}
