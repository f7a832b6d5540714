/*
 * Keeps one shared socket client that connects only for a logged-in user, authenticates with
 * brand, token and uid, and posts server pushes to the EventBus as PushMsgEntity. Callers must
 * call connect before send, reportLocation or isConnected have any effect; until then, or after
 * disconnect clears the client, those calls do nothing or return false. reportLocation chooses a
 * message type from the user's state and work status and sends it through the shared send path,
 * which logs the outcome. On a successful bind it posts TcpBindSuccessEvent and asks
 * TcpMsgCacheModel to resend failed messages.
 */
package com.torsavio.module.basecommon.tcp

import android.content.Context
import androidx.annotation.Keep
import com.torsavio.module.basecommon.entity.PushMsgEntity
import com.torsavio.module.basecommon.event.TcpBindSuccessEvent
import com.torsavio.module.basecommon.service.GetUserInfoIntentService
import com.bralevex.library.LocationRepository
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.bralevex.library.baselibrary.config.ParamConfig
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.location.common.entity.VenusLocation
import com.bralevex.library.log.LogUtil
import com.bralevex.library.netty.callback.NettyMsgSendCallback
import com.bralevex.library.netty.data.NettyMsgEntity
import com.bralevex.library.netty.protobuf.NettyProtoBufClient
import org.greenrobot.eventbus.EventBus

class TcpUtil private constructor() {

    @Keep
    companion object {
        /**
         * Renaming the getter to instance() stops it clashing with the explicit getInstance()
         * below, which would otherwise have the same JVM signature.
         */
        @get:JvmName("instance")
        val instance: TcpUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { TcpUtil() }

        fun getInstance(): TcpUtil = instance
    }

    /**
     * Null until connect and reset by disconnect; every use goes through ?., so a null client
     * turns those calls into no-ops.
     */
    private var client: NettyProtoBufClient? = null
    private var tag: String = "TCP"
    fun disconnect(context: Context) {
        client?.unBind(context)
        client = null
    }

    fun connect(context: Context) {
        // Without a login it returns early and leaves any existing client as it is.
        if (!LocationRepository.instance.isLoggedIn()) {
            return
        }
        val host = EnvConfigManager.tcpHost
        val port = EnvConfigManager.tcpPort
        val brand = ParamConfig.brandNo
        val token = LocationRepository.instance.getUser().token
        val uuid = LocationRepository.instance.getUser().uid

        // Fields are joined with '@', so brand "B1", token "tk" and uid "42" give "B1@tk@42".
        val authContent = "$brand@$token@$uuid"
        client = NettyProtoBufClient
            .Builder()
            .enableDebug(false)
            .setAuthContent(authContent)
            .setHost(host, port)
            .setHeartbeatInterval(5)
            .build()

        // The block registers one handler for each connection event on the bound client.
        client?.bind(context) {

            it.bindSuccess {
                LogUtil.i(tag, "bindSuccess")
                EventBus.getDefault().post(TcpBindSuccessEvent())

                // The Int passed to this listener is discarded; only the resend is triggered.
                TcpMsgCacheModel.instance.resentFailMsg(object : IntListener {
                    override fun onChanged(int: Int) {
                    }
                })
            }

            it.bindFail {
                LogUtil.i(tag, "bindFail")

            }

            it.authError {

                LogUtil.i(tag, "authError")
                GetUserInfoIntentService.start()
            }
            it.messageReceived {
                LogUtil.i(tag, "onMessageReceived:", it)
                if (it.confirm) {
                    // confirmed messages are forwarded only after the ack was sent
                    client?.sendAck(it.id) { callback ->
                        callback.onResult { success, response ->
                            if (success) {
                                // If the ack fails, the message is not posted at all.
                                postPushMsg(it)
                            }
                        }
                    }
                } else {
                    // Unconfirmed messages are posted at once, with no ack sent.
                    postPushMsg(it)
                }
            }

            it.close {

                LogUtil.i(tag, "close")
            }
        }
        LogUtil.i(tag, "bind tcp uid: ", uuid)
    }

    private fun postPushMsg(entity: NettyMsgEntity) {

        // Only type, body and time are carried over; id and the confirm flag stay behind.
        val msgEntity = PushMsgEntity(entity.type, entity.body, entity.time)

        EventBus.getDefault().post(msgEntity)
    }

    fun send(msgEntity: NettyMsgEntity) {
        // Convenience overload whose callback only logs success or failure.
        send(msgEntity) {
            it.onResult { success, response ->
                if (success) {
                    LogUtil.i(tag, "send success --> $msgEntity")
                } else {
                    LogUtil.i(tag, "send fail --> $msgEntity")
                }
            }
        }
    }

    fun send(msgEntity: NettyMsgEntity, function: (NettyMsgSendCallback) -> Unit) {
        // With no client the whole call is skipped, so the callback is never invoked.
        client?.sendMsg(msgEntity, false, function)
    }

    fun reportLocation(locationEntity: VenusLocation) {

        // The checks run in order: location enabled, logged in, driver status NORMAL, then work
        // status; failing any of them sends nothing.
        if (!LocationRepository.instance.isLocationEnabled()) {

            return
        }

        val context = BaseApplication.getAppContext()
        val user = LocationRepository.instance.getUser()
        if (!LocationRepository.instance.isLoggedIn()) {
            return
        }
        if (user.driverStatus != UserEntity.DriverStatus.NORMAL.state) {
            return
        }
        val workStatus = LocationRepository.instance.getWorkStatus()
        when (workStatus) {
            // For either unknown status it only logs an error and sends nothing.
            UserEntity.WorkStatus.UNKNOWN_PASSIVE, UserEntity.WorkStatus.UNKNOWN_INITIATIVE -> {
                LogUtil.e("司机状态未知，TCP 暂停上传位置信息")
            }

            UserEntity.WorkStatus.ONLINE -> {
                // ONLINE sends the full location message, while OFFLINE below sends the brief one.
                val msgEntity = TcpMessageFactory.buildLocationMsg(context, user, locationEntity)
                send(msgEntity) {
                    it.onResult { success, response ->
                        if (success) {
                            LogUtil.i(tag, "send success --> $msgEntity")
                        } else {
                            LogUtil.i(tag, "send fail --> $msgEntity")
                        }
                    }
                }
            }

            UserEntity.WorkStatus.OFFLINE -> {
                val msgEntity = TcpMessageFactory.buildBriefLocationMsg(context, user, locationEntity)
                send(msgEntity) {
                    it.onResult { success, response ->
                        if (success) {
                            LogUtil.i(tag, "send success --> $msgEntity")
                        } else {
                            LogUtil.i(tag, "send fail --> $msgEntity")
                        }
                    }
                }
            }

            UserEntity.WorkStatus.ON_SERVICE -> {
                val order = LocationRepository.instance.getCurrentOrder()
                // An order message is sent only if a current order exists and its status is
                // neither 9 nor 0; otherwise nothing goes out.
                if (order != null
                    && order.orderStatus != 9
                    && order.orderStatus != 0
                ) {
                    val msgEntity =
                        TcpMessageFactory.buildOrderMsg(context, order, user, locationEntity)
                    send(msgEntity) {
                        it.onResult { success, response ->
                            if (success) {
                                LogUtil.i(tag, "send success --> $msgEntity")
                            } else {
                                LogUtil.i(tag, "send fail --> $msgEntity")
                            }
                        }
                    }
                }
            }

            else ->{}
        }
    }

    /**
     * Returns false when connect has not built a client or disconnect has cleared it.
     */
    fun isConnected(): Boolean {
        return client?.isConnected() ?: false
    }
}
