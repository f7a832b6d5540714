package com.torsavio.module.business.service

import android.content.Intent
import androidx.core.app.JobIntentService
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.event.OrderCancelledEvent
import com.bralevex.library.LocationRepository
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError
import com.bralevex.library.log.LogUtil
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

/**
 * TCP 绑定成功后检测本地服务中订单的状态，订单已结束/取消时通知首页
 */
class CheckOrderStatusIntentService : JobIntentService() {

    private val lxApi: LxApi by inject()

    companion object {
        private const val TAG = "CheckOrderStatus"
        private val jobId = CheckOrderStatusIntentService::class.java.canonicalName.hashCode()

        fun start() {
            JobIntentService.enqueueWork(
                BaseApplication.appContext,
                CheckOrderStatusIntentService::class.java,
                jobId,
                Intent()
            )
        }
    }

    override fun onHandleWork(intent: Intent) {
        val order = LocationRepository.getInstance().getCurrentOrder() ?: return
        val orderNo = order.orderNo
        if (orderNo.isEmpty()) {
            return
        }
        lxApi.getOrderStatus(orderNo).exec(null,
            { status: Int? ->
                LogUtil.i(TAG, "orderNo=$orderNo, status=$status")
                when (status) {
                    1, 2, 3, 4 -> {
                    }
                    else -> EventBus.getDefault().post(OrderCancelledEvent(orderNo, null, status ?: 9))
                }
            },
            { e: VenusHttpError? ->
                LogUtil.i(TAG, "httpError:${e?.msg}")
            },
            { e: VenusApiException ->
                LogUtil.i(TAG, "apiError:${e.msg}")
            })
    }
}
