/*
 * Resends TCP messages cached in the local database. resentFailMsg reads every row on the IO
 * dispatcher, turns each stored JSON string back into a NettyMsgEntity, hands it to TcpUtil and
 * deletes the row once the send reports success. One status code then goes to the listener on the
 * main thread. A single lazily created instance owns the DAO from AppDatabase.
 */
package com.torsavio.module.basecommon.tcp

import android.database.sqlite.SQLiteException
import com.torsavio.module.basecommon.db.AppDatabase
import com.torsavio.module.basecommon.db.TcpMsgDao
import com.torsavio.module.basecommon.entity.TcpMsgEntity
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.log.LogUtil
import com.bralevex.library.netty.data.NettyMsgEntity
import com.bralevex.library.util.json.MoshiFactory
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TcpMsgCacheModel private constructor() : CoroutineScope {
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main
    private var tcpMsgDao: TcpMsgDao
    fun resentFailMsg(doSendFailMsgCallback: IntListener) {
        launch(coroutineContext) {
            val result = withContext(Dispatchers.IO) {
                var allTcpMsg: List<TcpMsgEntity>?
                try {
                    allTcpMsg = tcpMsgDao.all
                } catch (exception: SQLiteException) {
                    LogUtil.e(exception)
                    allTcpMsg = null
                }
                // 1: all sent, -1: a message failed to send, -2: database error
                var result = 1
                if (allTcpMsg == null) {
                    result = -2
                } else if (!allTcpMsg.isEmpty()) {
                    // Send callbacks only ever write error codes here, so a later failure
                    // overwrites an earlier one: -1 can replace -2 and the reverse.
                    var flag = 1
                    for (cacheMsg in allTcpMsg) {
                        // A row whose JSON cannot be parsed is skipped without being sent and
                        // stays in the table.
                        val msgEntity = parseMsg(cacheMsg.msg)
                        msgEntity?.let {
                            TcpUtil.instance.send(it) {
                                it.onResult { success, _ ->
                                    if (success) {
                                        try {
                                            tcpMsgDao.deleteByLocationTime(cacheMsg.locationTime)
                                        } catch (exception: SQLiteException) {
                                            LogUtil.e(exception)
                                            flag = -2
                                        }
                                    } else {
                                        flag = -1
                                    }
                                }
                            }
                        }
                    }
                    result = flag
                }
                return@withContext result
            }
            // Runs on Dispatchers.Main after withContext returns, so the listener can update the
            // UI.
            doSendFailMsgCallback.onChanged(result)
        }
    }

    /**
     * Any decoding exception returns null. If Moshi decodes the text to null, the method still
     * returns a NettyMsgEntity with default fields.
     */
    private fun parseMsg(msgStr: String): NettyMsgEntity? {
        try {
            val tcpMsgJson = MoshiFactory.build().adapter(TcpMsgJson::class.java).fromJson(msgStr)
            val msgEntity = NettyMsgEntity()
            if (tcpMsgJson != null) {
                tcpMsgJson.id?.let { msgEntity.id = it }
                msgEntity.confirm = tcpMsgJson.confirm
                msgEntity.type = tcpMsgJson.type
                msgEntity.body = tcpMsgJson.body
                msgEntity.time = tcpMsgJson.time
            }
            return msgEntity
        } catch (exception: Exception) {
            return null
        }
    }

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first accesses get one instance
         * and one DAO.
         */
        private val instanceLazy = lazy { TcpMsgCacheModel() }
        val instance: TcpMsgCacheModel
            get() = instanceLazy.value
    }

    init {
        tcpMsgDao = AppDatabase.getInstance(BaseApplication.appContext)
                .messageDao
    }
}
