/*
 * Handles the outcome of the order-flow authorization for OrderOperationActivity. Both outcomes
 * dismiss the loading indicator first.
 */
package com.dorrenor.ordermodule

import com.bralevex.library.DialogManager
import com.bralevex.library.InterceptorCallback
import com.bralevex.library.log.LogUtil
import com.bralevex.library.tts.SpeechManager
import com.bralevex.library.tts.config.Scene

// 订单流鉴权回调
class OrderOperationAuthCallback(private val activity: OrderOperationActivity) :
    InterceptorCallback {
    override fun onSuccess() {
        activity.dismissLoading()
        LogUtil.e("InterceptorController：订单流鉴权通过，开始履单")
        // Only after passing does the order load, recording get scheduled, and navigation-scene
        // speech become unblocked.
        activity.loadOrder(true)
        activity.scheduleRecording()
        SpeechManager.clearBarrierForScene(Scene.Navigation)
    }

    override fun onFailure(msg: String) {
        activity.dismissLoading()
        // The message cannot be cancelled, and its confirm button finishes the activity, so a
        // failed check always ends the screen.
        DialogManager.showSkioMessageNotCancelable(
            activity,
            msg,
            activity.getString(R.string.btn_confirm)
        ) { activity.finish() }
    }
}
