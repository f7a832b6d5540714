package com.bralevex.library

import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.log.LogUtil
import com.bralevex.library.util.app.ActivityLifecycleManager
import com.bralevex.library.util.json.MoshiFactory
import com.torsavio.module.basecommon.entity.PushMsgEntity
import com.torsavio.module.basecommon.entity.UpdatePassengerPhoneEntity
import com.torsavio.module.basecommon.event.ForceUpdateEvent
import com.torsavio.module.basecommon.event.HomePageRefreshEvent
import com.torsavio.module.basecommon.event.OrderCancelledEvent
import com.torsavio.module.basecommon.event.ReceiveRelayOrderEvent
import com.torsavio.module.basecommon.event.RelayOrderEvent
import com.torsavio.module.basecommon.event.RoutePlanEvent
import com.torsavio.module.basecommon.event.SystemMessageEvent
import com.torsavio.module.basecommon.event.TiredEvent
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.torsavio.module.basecommon.service.IOrderService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * TCP 服务：开始定位，定位结果经 TcpUtil 上报；把长连接推送的业务消息（PushMsgEntity）分发给各页面
 */
object TcpServiceManager {

    private const val TAG = "TcpServiceManager"

    // 长连接推送的业务消息类型（服务端 → 司机端），消息体为 JSON
    const val PUSH_NEW_ORDER = 201 // 新订单：OrderEntity
    const val PUSH_ORDER_CANCELLED = 202 // 订单取消：OrderCancelledEvent
    const val PUSH_RELAY_ORDER = 203 // 转单状态：RelayOrderEvent
    const val PUSH_SYSTEM_MESSAGE = 204 // 新系统消息
    const val PUSH_HOME_REFRESH = 205 // 刷新今日汇总
    const val PUSH_TIRED = 206 // 疲劳驾驶提醒
    const val PUSH_ROUTE_PLAN = 207 // 重新规划路线
    const val PUSH_PASSENGER_PHONE = 208 // 乘客虚拟号变更：UpdatePassengerPhoneEntity
    const val PUSH_RELAY_COUNTDOWN = 209 // 接力单派单倒计时：ReceiveRelayOrderEvent
    const val PUSH_FORCE_UPDATE = 210 // 强制更新

    @Volatile
    private var started = false

    fun start() {
        if (started) {
            return
        }
        started = true
        LogUtil.i(TAG, "start")
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // 首页在后台线程启动服务，定位要在主线程开始（LocationHelper 在主线程观察 GPS 开关）
        HandlerUtil.postDelayed(Runnable { LocationHelper.instance.startLocation() }, 0)
    }

    fun stop() {
        LogUtil.i(TAG, "stop")
        started = false
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPushMsg(msg: PushMsgEntity) {
        val body = msg.body ?: return
        val moshi = MoshiFactory.build()
        val bus = EventBus.getDefault()
        when (msg.type) {
            PUSH_NEW_ORDER -> moshi.adapter(OrderEntity::class.java).fromJson(body)?.let { order ->
                LocationRepository.getInstance().updateCurrentOrder(order)
                val activity = ActivityLifecycleManager.getLastAliveActivity() ?: return
                (ARouter.getInstance().build("/order/service_dialog").navigation() as IOrderService)
                    .createOrderDialog(activity, order).show()
            }
            PUSH_ORDER_CANCELLED -> moshi.adapter(OrderCancelledEvent::class.java).fromJson(body)?.let { bus.post(it) }
            PUSH_RELAY_ORDER -> moshi.adapter(RelayOrderEvent::class.java).fromJson(body)?.let { bus.post(it) }
            PUSH_SYSTEM_MESSAGE -> bus.post(SystemMessageEvent())
            PUSH_HOME_REFRESH -> bus.post(HomePageRefreshEvent())
            PUSH_TIRED -> bus.post(TiredEvent())
            PUSH_ROUTE_PLAN -> bus.post(RoutePlanEvent())
            PUSH_PASSENGER_PHONE -> moshi.adapter(UpdatePassengerPhoneEntity::class.java).fromJson(body)?.let { bus.post(it) }
            PUSH_RELAY_COUNTDOWN -> moshi.adapter(ReceiveRelayOrderEvent::class.java).fromJson(body)?.let { bus.post(it) }
            PUSH_FORCE_UPDATE -> bus.post(ForceUpdateEvent())
            else -> LogUtil.i(TAG, "push type ${msg.type} not handled")
        }
    }
}
