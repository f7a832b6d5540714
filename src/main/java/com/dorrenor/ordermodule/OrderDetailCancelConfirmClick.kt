/*
 * Handles the positive button of the cancel confirmation dialog. It first sets a speech barrier
 * for the navigation scene. It then resolves the order number from the activity, or else from the
 * location manager's current order. The first lambda hands that number to the presenter's
 * cancelOrder with 0. The second lambda dismisses the cancel dialog and shows the no-network
 * toast.
 */
package com.dorrenor.ordermodule

import com.torsavio.module.basecommon.extens.ifNotNull
import com.dorrenor.ordermodule.presenter.OrderDetailPresenter
import com.dorrenor.widget.dialog.loading.SkioAlertDialog
import com.bralevex.library.CommonUtil
import com.bralevex.library.LocationRepository
import com.bralevex.library.tts.SpeechManager
import com.bralevex.library.tts.config.Scene

class OrderDetailCancelConfirmClick(private val activity: OrderDetailActivity) :SkioAlertDialog.OnPositiveListener {
    override fun onClick(v: String?, dialog: SkioAlertDialog) {
        SpeechManager.setBarrierForScene(Scene.Navigation)
        // 取当前状态的订单号
        val orderNo = activity.orderNo ?: LocationRepository.instance.getManager().getCurrentOrder()?.orderNo
        orderNo.ifNotNull({ no ->
            val presenter = activity.presenter as OrderDetailPresenter?
            presenter?.let {
                // 0 here, while the waiting-limit path in OrderDetailCancelRuleClick passes 1.
                it.cancelOrder(no, 0)
            }
        }, {
            // 没有网络
            val cancelDialog = activity.cancelDialog
            cancelDialog?.dismiss()
            val noNetwork = activity.getString(R.string.str_no_network)
            CommonUtil.showToast(activity, noNetwork)
        })
    }
}
