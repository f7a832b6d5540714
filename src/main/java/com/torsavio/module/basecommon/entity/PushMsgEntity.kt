package com.torsavio.module.basecommon.entity

import com.squareup.moshi.JsonClass

/**
 * @ClassName PushMsgEntity
 * @Description Push消息解析
 **/ 
@JsonClass(generateAdapter = true)
class PushMsgEntity(
    //消息类型
    var type : Int,
    //消息内容
    var body: String?,
    //时间戳
    var time: Long,
) {

}
