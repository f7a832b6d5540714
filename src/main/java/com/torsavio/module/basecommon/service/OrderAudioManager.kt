package com.torsavio.module.basecommon.service

import com.torsavio.module.basecommon.event.OrderCancelledEvent
import com.bralevex.library.log.LogUtil
import com.bralevex.library.recoder.AudioRecorderManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 订单录音会话：记录当前录音所属的订单，账单发送或订单被取消时停止录音（停止后由 AudioRecorderMonitor 上传）
 */
object OrderAudioManager {

    /**
     * 当前录音所属订单号
     */
    @Volatile
    var token: String? = null
        private set

    /**
     * 开始录音前更新所属订单
     */
    fun updateToken(orderNo: String) {
        token = orderNo
    }

    /**
     * 账单已发送，行程结束：停止该订单的录音，录音文件进入上传（停止后由 AudioRecorderMonitor 上传）
     */
    fun startSession(orderNo: String?) {
        if (!orderNo.isNullOrEmpty()) {
            AudioRecorderManager.getInstance().stopRecorder(orderNo)
            token = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderCancelled(event: OrderCancelledEvent) {
        if (event.orderNo == token) {
            LogUtil.i("OrderAudioManager", "订单已取消，停止录音：", event.orderNo)
            AudioRecorderManager.getInstance().stopRecorder(event.orderNo)
            token = null
        }
    }
}
