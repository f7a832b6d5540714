/*
 * Runs a single-instance TCP client that connects with Netty, authenticates, keeps a heartbeat and
 * passes received protobuf messages to the app's callbacks. The Builder writes host, port, auth
 * content and other settings into the shared INSTANCE. bind() checks those settings, creates the
 * event loop group and bootstrap once, and starts the service. connect() then runs doConnect on
 * the boss pool, and doConnect sends the auth message once the socket is open. authResult,
 * onChanged and reConnect move the shared mConnectState field between 0 (disconnected), 1
 * (connecting), 2 (connected) and 3 (reconnecting), and each send is queued as a task on the work
 * pool.
 */
package com.bralevex.library.netty.protobuf

import android.app.Notification
import android.content.Context

import androidx.annotation.Keep

import com.bralevex.library.log.LogUtil
import com.bralevex.library.netty.callback.NettyCallback
import com.bralevex.library.netty.callback.NettyConnectStateChangedListener
import com.bralevex.library.netty.callback.NettyMsgSendCallback
import com.bralevex.library.netty.client.NettyClient
import com.bralevex.library.netty.data.NettyMsgEntity
import com.bralevex.library.netty.proto.MessageProtoBuf
import com.bralevex.library.netty.protobuf.handler.VenusChannelInitializerHandler
import com.bralevex.library.netty.protobuf.manager.AckManager
import com.bralevex.library.netty.protobuf.manager.AuthManager
import com.bralevex.library.netty.protobuf.manager.CacheManager
import com.bralevex.library.netty.protobuf.manager.HeartbeatManager
import com.bralevex.library.netty.protobuf.request.MessageProtoBufBuilder
import com.bralevex.library.netty.protobuf.util.ExecutorFactory

import io.netty.bootstrap.Bootstrap
import io.netty.channel.Channel
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelOption
import io.netty.channel.EventLoopGroup
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.nio.NioSocketChannel

import java.net.InetSocketAddress
import java.util.Timer
import java.util.TimerTask

@Keep
class NettyProtoBufClient private constructor() : NettyClient(), NettyConnectStateChangedListener {

    internal var mAuthContent: String? = null
    private var mBootstrap: Bootstrap? = null
    /**
     * Set only when a connect succeeds; close() closes it and sets it back to null.
     */
    internal var mChannel: Channel? = null
    //0: disconnected, 1: connecting, 2: connected, 3: reconnecting
    private var mConnectState = 0
    internal var mDebug = false
    private var mGroup: EventLoopGroup? = null
    /**
     * Read only in setup(), so a change after the group exists has no effect until unBind() and a
     * new bind().
     */
    internal var mHeartbeatInterval = 0
    private var mHost: String? = null
    /**
     * Assigned only in bind(); every callback helper checks isInitialized first, so events before
     * bind() are dropped.
     */
    internal lateinit var mNettyListener: NettyCallback
    private var mNotification: Notification? = null
    var mPoolFactory: ExecutorFactory? = null
    private var mPort = 0

    private var mTimer: Timer? = null
    /**
     * Only used to give each new reconnect Timer its own thread name.
     */
    private var mTimerCreatedCount = 0
    /**
     * Counts the Timer re-creations in a row inside reConnect; a successful schedule sets it back
     * to 0.
     */
    private var mTimerReCreatedCount = 0
    private var mTimerTask: TimerTask? = null
    private var mNotificationId = -1

    companion object {
        /**
         * Built lazily once, so every Builder.build() configures this same object.
         */
        val INSTANCE: NettyProtoBufClient by lazy { NettyProtoBufClient() }
    }

    //region open

    override fun bind(context: Context, nettyCallback: (NettyCallback) -> Unit) {
        // The caller's lambda fills in a fresh NettyCallback, which replaces any listener from an
        // earlier bind.
        val nettyCallback = NettyCallback().apply(nettyCallback)
        mNettyListener = nettyCallback

        if (this.mHost == null) {
            bindFailCallback("host is null")
            return
        }

        if (this.mAuthContent == null) {
            bindFailCallback("authContent is null")
            return
        }

        // The group and bootstrap are built only once per bind/unBind cycle, so a second bind()
        // reuses them.
        if (this.mGroup == null) {
            setup()
        }

        NettyService.startService(context, mNotificationId, mNotification)
    }

    override fun unBind(context: Context) {
        mTimer?.cancel()
        // A null host makes doConnect and reConnect stop, so no pending reconnect can open a new
        // connection after unbind.
        mHost = null
        CacheManager.INSTANCE.reset()
        close()

        // Shuts the event loop group down without blocking; the closure attached here runs once
        // shutdown completes.
        mGroup?.shutdownGracefully()?.addListener(NettyProtoBufClientUnBindClosure)
        mGroup = null

        mPoolFactory?.destroy()
        mPoolFactory = null
        NettyService.stopService(context)
    }

    override fun sendMsg(nettyMsgEntity: NettyMsgEntity, nettyMsgSendCallback: ((NettyMsgSendCallback) -> Unit)?) {
        //消息发送
        sendMsg(nettyMsgEntity, false, nettyMsgSendCallback)
    }

    override fun sendMsg(
        nettyMsgEntity: NettyMsgEntity,
        retry: Boolean,
        nettyMsgSendCallback: ((NettyMsgSendCallback) -> Unit)?
    ) {
        //消息发送
        val message: MessageProtoBuf.Content = MessageProtoBufBuilder.createMessage(nettyMsgEntity)
        // Goes through the internal overload, which queues the send on the work pool.
        sendMsg(message, retry, nettyMsgSendCallback)
    }

    override fun isConnected(): Boolean {
        return mConnectState == 2
    }

    override fun sendAck(id: String, nettyMsgSendCallback: ((NettyMsgSendCallback) -> Unit)?) {
        val message = MessageProtoBufBuilder.createAckMessage(id)
        // The two-argument overload passes retry as true, so acks are sent with retry on.
        sendMsg(message, nettyMsgSendCallback)
    }

    //endregion

    //region Inter

    internal fun connect() {
        // Connecting runs off the caller's thread, on the boss pool; it does nothing if the pools
        // are not set up yet.
        mPoolFactory?.execBossTask(Runnable { doConnect() })
    }

    internal fun onMessageReceived(msg: MessageProtoBuf.Content) {
        val nettyMsgEntity = NettyMsgEntity()
        nettyMsgEntity.id = msg.messageId
        nettyMsgEntity.body = msg.body
        nettyMsgEntity.type = msg.type
        nettyMsgEntity.time = msg.timestamp
        nettyMsgEntity.confirm = msg.confirm
        messageReceivedCallback(nettyMsgEntity)
    }

    /**
     * Only state 0 (connection lost) is handled: it tears down the channel and state, then
     * schedules a reconnect.
     */
    override fun onChanged(state: Int) {
        when (state) {
            0 -> {
                close()
                reConnect()
            }
        }
    }

    //endregion

    private fun setMDebug(value: Boolean) {
        mDebug = value
        LogUtil.init(mDebug)
    }

    //region Private

    private fun setup() {
        initPool()
        mConnectState = 0
        // Four NIO threads serve socket I/O. Sends are not run here but on the separate work pool
        // from initPool.
        mGroup = NioEventLoopGroup(4)
        mBootstrap = Bootstrap().group(mGroup)
                .channel(NioSocketChannel::class.java)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000)
                .handler(VenusChannelInitializerHandler(this, mHeartbeatInterval))
    }

    private fun initPool() {
        if (mPoolFactory == null) {
            mPoolFactory = ExecutorFactory()
            // One boss executor for connect tasks and five work threads for send tasks.
            mPoolFactory?.initBossLoopGroup()
            mPoolFactory?.initWorkLoopGroup(5)
        }
    }

    private fun doConnect() {
        LogUtil.i("do connect")
        if (this.mHost == null || this.mAuthContent == null) {
            LogUtil.e("mHost or mAuthContent is null")
            mConnectState = 0
            closeCallback()
            return
        }
        // The guards on states 2 and 1 make repeated connect() calls harmless while a connection
        // exists or is being opened.
        if (mConnectState == 2) {
            LogUtil.i("netty is connected")
            return
        }

        if (mConnectState == 1) {
            LogUtil.i("netty is connecting...")
            return
        }

        mConnectState = 1
        LogUtil.i("netty connecting...")
        mBootstrap?.connect(InetSocketAddress(mHost, mPort))?.addListener(object : ChannelFutureListener {
            override fun operationComplete(future: ChannelFuture) {
                if (future.isSuccess) {
                    LogUtil.i("netty connect successful --> host:$mHost:$mPort")
                    mChannel = future.channel()
                    LogUtil.i("Channel id --> " + future.channel().id())
                    addHandler()
                    // Auth is the first message on a new channel; the state stays 1 until
                    // authResult reports the outcome.
                    sendAuth()
                } else {
                    LogUtil.i("netty connect failure --> host:$mHost:$mPort")
                    bindFailCallback("netty connect failure --> host:$mHost:$mPort")
                    // close() sets the state back to 0, which reConnect needs before it will
                    // schedule anything.
                    close()
                    future.channel().close()
                    reConnect()
                }
            }
        })
    }

    @Synchronized
    private fun reConnect() {
        if (this.mHost == null || this.mAuthContent == null) {
            return
        }

        // Only a disconnected client schedules a retry, so calls made while the state is 1, 2 or 3
        // are ignored.
        if (mConnectState == 0) {
            if (mConnectState == 3) {
                LogUtil.i("netty is reconnecting")
                return
            }

            mConnectState = 3
            LogUtil.i("netty reconnecting...")
            if (mTimer == null) {
                mTimer = Timer("NettyProtoBufClient-${++mTimerCreatedCount}")
            }
            // Only one pending retry exists at a time: any earlier task is cancelled before the
            // new one replaces it.
            mTimerTask?.cancel()
            mTimerTask = object : TimerTask() {
                override fun run() {
                    LogUtil.i("netty reconnect success")
                    connect()
                }
            }

            try {
                // One retry runs after 10 seconds. If it fails, doConnect calls reConnect again,
                // so retries repeat every 10 seconds until one succeeds.
                mTimer?.schedule(mTimerTask, (10 * 1000).toLong())
                mTimerReCreatedCount = 0
            } catch (exception: IllegalStateException) {
                // Post-increment: the first two failures in a row (count 0, then 1) rebuild the
                // timer, and the third (count 2) rethrows.
                if (mTimerReCreatedCount++ >= 2) {
                    throw exception
                }
                mTimer?.cancel()
                mTimer = null
                mConnectState = 0
                reConnect()
            }

        }
    }

    private fun close() {
        removeHandler()
        mChannel?.close()
        mChannel = null
        // The heartbeat, ack and auth managers are reset together with the channel, so no old
        // watch outlives the connection.
        HeartbeatManager.INSTANCE.reset()
        AckManager.INSTANCE.reset()
        AuthManager.INSTANCE.reset()
        mConnectState = 0
    }

    private fun sendAuth() {
        if (this.mAuthContent != null) {
            val message = MessageProtoBufBuilder.createAuthMessage(this.mAuthContent!!)
            sendMsg(message, false, NettyProtoBufClientSendAuthResultLog(message))
            // Registers this client with AuthManager after the auth send is queued; authResult
            // gets the result.
            AuthManager.INSTANCE.addWatch(this@NettyProtoBufClient)
        }
    }

    internal fun authResult(success: Boolean) {
        if (success) {
            LogUtil.i("netty auth successful")
            mConnectState = 2
            bindSuccessCallback()
            // The first heartbeat goes out right after auth succeeds.
            sendIdle()
        } else {
            authErrorCallback()
            close()
        }
    }

    internal fun sendIdle() {
        // A heartbeat is sent only when HeartbeatManager says one is due, and each send registers
        // a new watch.
        if (HeartbeatManager.INSTANCE.needSendHeartbeat()) {
            val message = MessageProtoBufBuilder.createHeartReqMessage()
            sendMsg(message, false, NettyProtoBufClientSendIdleClosure(message))
            HeartbeatManager.INSTANCE.addWatch(this@NettyProtoBufClient)
        }
    }

    private fun addHandler() {
        //Nothing, slot method.
    }

    private fun removeHandler() {
        //Nothing, slot method.
    }

    internal fun sendMsg(message: MessageProtoBuf.Content, nettyMsgSendCallback: ((NettyMsgSendCallback) -> Unit)? = null) {
        sendMsg(message, true, nettyMsgSendCallback)
    }

    /**
     * Every send becomes a task on the work pool; if the pool is null (before bind or after
     * unBind), the message is dropped without any callback.
     */
    internal fun sendMsg(message: MessageProtoBuf.Content, retry: Boolean = false, nettyMsgSendCallback: ((NettyMsgSendCallback) -> Unit)? = null) {
        try {
            val sendMsgTask = NettyProtoBufClientSendMsgClosure(this, nettyMsgSendCallback, message, retry)
            mPoolFactory?.execWorkTask(sendMsgTask)
        } catch (e: OutOfMemoryError) {
        } catch (e: Exception) {
        }
    }

    //endregion

    //region CallBack

    private fun bindSuccessCallback() {
        if (this::mNettyListener.isInitialized) {
            mNettyListener.mBindSuccessAction?.invoke()
        }
    }

    private fun bindFailCallback(error: String) {
        if (this::mNettyListener.isInitialized) {
            mNettyListener.mBindFailAction?.invoke(error)
        }
    }

    private fun authErrorCallback() {
        if (this::mNettyListener.isInitialized) {
            mNettyListener.mAuthErrorAction?.invoke()
        }
    }

    private fun closeCallback() {
        if (this::mNettyListener.isInitialized) {
            mNettyListener.mCloseAction?.invoke()
        }
    }

    private fun messageReceivedCallback(nettyMsgEntity: NettyMsgEntity) {
        if (this::mNettyListener.isInitialized) {
            mNettyListener.mMessageReceivedAction?.invoke(nettyMsgEntity)
        }
    }

    //endregion

    //region Build

    class Builder {
        companion object {
            /**
             * Default heartbeat interval handed to the channel initializer if setHeartbeatInterval
             * is never called.
             */
            const val HEARTBEAT_INTERVAL = 25
        }
        private var mAuthContent: String? = null
        private var mDebug = false
        private var mHost: String? = null
        private var mNotification: Notification? = null
        private var mPort = 0
        private var mHeartbeatInterval = HEARTBEAT_INTERVAL
        /**
         * -1 stays as the id passed to the service when setNotification is not called.
         */
        private var mNotificationId = -1

        //鉴权内容
        fun setAuthContent(authContent: String): Builder {
            this.mAuthContent = authContent
            return this
        }

        fun setHost(host: String, port: Int): Builder {
            this.mHost = host
            this.mPort = port
            return this
        }

        //心跳包时间间隔
        fun setHeartbeatInterval(heartbeatInterval: Int): Builder {
            this.mHeartbeatInterval = heartbeatInterval
            return this
        }

        //服务使用的Notification
        fun setNotification(notificationId: Int, notification: Notification?): Builder {
            this.mNotificationId = notificationId
            this.mNotification = notification
            return this
        }

        //是否开启调试状态
        fun enableDebug(enable: Boolean): Builder {
            this.mDebug = enable
            return this
        }

        fun build(): NettyProtoBufClient {
            // Overwrites every setting on the shared instance, including a null host or auth
            // content when those setters were skipped, which bind() then reports through the fail
            // callback.
            return INSTANCE.apply {
                this.mHost = this@Builder.mHost
                this.mPort = this@Builder.mPort
                this.mAuthContent = this@Builder.mAuthContent
                this.mHeartbeatInterval = this@Builder.mHeartbeatInterval
                this.mNotificationId = this@Builder.mNotificationId
                this.mNotification = this@Builder.mNotification
                setMDebug(this@Builder.mDebug)
            }
        }

    }

    //endregion

}
