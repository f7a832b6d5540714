package com.torsavio.module.basecommon.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * @ClassName TcpMsgEntity
 * @Description 发送失败、待重发的 TCP 消息
 **/
@Entity(
    tableName = "t_tcp_msg",
    indices = [Index(value = ["locationTime"], unique = true), Index(value = ["point"], unique = true)]
)
data class TcpMsgEntity(
    //消息 json
    var msg: String,
    //定位时间
    var locationTime: Long,
    //定位点
    var point: String,
) {
    @PrimaryKey(autoGenerate = true)
    var _id: Int = 0
}
