package com.torsavio.module.basecommon.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass

@Entity(tableName = "messageList")
@JsonClass(generateAdapter = true)
data class MessageEntity(
    //Message Code
    var messageNo: String? = null,
    //Message Title
    var title: String? = null,
    var showRegion: Int? = null,

    var topFlag: Int? = null,
    //Whether Broadcast or Not
    var broadcastFlag: Int? = null,
    //Message Broadcast Context
    var broadcastText: String? = null,

    //Message Sub Title
    var summary: String? = null,
    //Message Front Image
    var coverPicture: String? = null,


    //Whether Show Html Or Not
    var contextType: Int? = null,
    //Message Detail Context
    var context: String? = null,
    //Message Time
    var messageTime: Long? = null,
    //Message Top Expire Time
    var topInvalidTime: Long? = null,
) {
    @PrimaryKey(autoGenerate = true)
    var _id: Int = 0

    override fun equals(other: Any?): Boolean {
        if (other !is MessageEntity) {
            return false
        }
        return _id == other._id
    }
    override fun hashCode(): Int {
        return _id
    }
}
