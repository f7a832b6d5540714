/*
 * Converts MessageEntity to and from JSON with Moshi, using a fixed table of key names and shared
 * adapters for each value type. Reading looks up each key's index in that table and notes which
 * keys appeared. It then copies a default MessageEntity, replacing only the fields that appeared,
 * and assigns _id separately afterwards. Writing emits all thirteen keys in one fixed order,
 * whatever values the entity holds.
 */
package com.torsavio.module.basecommon.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MessageEntityJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MessageEntity>() {
  /**
   * The order here fixes the indexes matched in fromJson, for example topFlag is 3 and _id is 12,
   * so reordering or inserting a name silently shifts every later field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "messageNo", "title",
      "showRegion", "topFlag",
      "broadcastFlag", "broadcastText",
      "summary", "coverPicture",
      "contextType", "context",
      "messageTime", "topInvalidTime", "_id")

  /**
   * One adapter serves every nullable String field; the name passed here is only the field name
   * handed to Moshi.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "messageNo")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "showRegion")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "messageTime")

  /**
   * This is the only non-nullable adapter and is used for _id alone, so an explicit null there is
   * rejected rather than stored.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "_id")

  override fun toString(): String = "GeneratedJsonAdapter(MessageEntity)"

  override fun fromJson(reader: JsonReader): MessageEntity {
    reader.beginObject()
    var messageNo: String? = null
    // Each Set flag tells an absent key from an explicit null: {"title":null} makes title null,
    // while leaving title out keeps the default value.
    var messageNoSet: Boolean = false
    var title: String? = null
    var titleSet: Boolean = false
    var showRegion: Int? = null
    var showRegionSet: Boolean = false
    var topFlag: Int? = null
    var topFlagSet: Boolean = false
    var broadcastFlag: Int? = null
    var broadcastFlagSet: Boolean = false
    var broadcastText: String? = null
    var broadcastTextSet: Boolean = false
    var summary: String? = null
    var summarySet: Boolean = false
    var coverPicture: String? = null
    var coverPictureSet: Boolean = false
    var contextType: Int? = null
    var contextTypeSet: Boolean = false
    var context: String? = null
    var contextSet: Boolean = false
    var messageTime: Long? = null
    var messageTimeSet: Boolean = false
    var topInvalidTime: Long? = null
    var topInvalidTimeSet: Boolean = false
    // _id needs no Set flag because an explicit null throws, so null here can only mean the key
    // was absent.
    var _id: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          messageNo = nullableStringAdapter.fromJson(reader)
          messageNoSet = true
        }
        1 -> {
          title = nullableStringAdapter.fromJson(reader)
          titleSet = true
        }
        2 -> {
          showRegion = nullableIntAdapter.fromJson(reader)
          showRegionSet = true
        }
        3 -> {
          topFlag = nullableIntAdapter.fromJson(reader)
          topFlagSet = true
        }
        4 -> {
          broadcastFlag = nullableIntAdapter.fromJson(reader)
          broadcastFlagSet = true
        }
        5 -> {
          broadcastText = nullableStringAdapter.fromJson(reader)
          broadcastTextSet = true
        }
        6 -> {
          summary = nullableStringAdapter.fromJson(reader)
          summarySet = true
        }
        7 -> {
          coverPicture = nullableStringAdapter.fromJson(reader)
          coverPictureSet = true
        }
        8 -> {
          contextType = nullableIntAdapter.fromJson(reader)
          contextTypeSet = true
        }
        9 -> {
          context = nullableStringAdapter.fromJson(reader)
          contextSet = true
        }
        10 -> {
          messageTime = nullableLongAdapter.fromJson(reader)
          messageTimeSet = true
        }
        11 -> {
          topInvalidTime = nullableLongAdapter.fromJson(reader)
          topInvalidTimeSet = true
        }
        // For {"_id":null} this throws JsonDataException naming the path, such as $._id.
        12 -> _id = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value '_id' was null at " + reader.path)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is skipped whole, nested objects and arrays included, so the reader stays
          // aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Starting from a fresh MessageEntity means defaults come from its constructor, and copy
    // changes only the fields whose keys were present.
    val result = MessageEntity().let {
      it.copy(
          messageNo = if (messageNoSet) messageNo else it.messageNo,
          title = if (titleSet) title else it.title,
          showRegion = if (showRegionSet) showRegion else it.showRegion,
          topFlag = if (topFlagSet) topFlag else it.topFlag,
          broadcastFlag = if (broadcastFlagSet) broadcastFlag else it.broadcastFlag,
          broadcastText = if (broadcastTextSet) broadcastText else it.broadcastText,
          summary = if (summarySet) summary else it.summary,
          coverPicture = if (coverPictureSet) coverPicture else it.coverPicture,
          contextType = if (contextTypeSet) contextType else it.contextType,
          context = if (contextSet) context else it.context,
          messageTime = if (messageTimeSet) messageTime else it.messageTime,
          topInvalidTime = if (topInvalidTimeSet) topInvalidTime else it.topInvalidTime
      )
    }
    // With no _id key the default from MessageEntity() stays in place.
    result._id = _id  ?: result._id
    return result
  }

  override fun toJson(writer: JsonWriter, value: MessageEntity?) {
    // A null entity is refused here; callers writing nullable values must wrap this adapter with
    // nullSafe.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("messageNo")
    nullableStringAdapter.toJson(writer, value.messageNo)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("showRegion")
    nullableIntAdapter.toJson(writer, value.showRegion)
    writer.name("topFlag")
    nullableIntAdapter.toJson(writer, value.topFlag)
    writer.name("broadcastFlag")
    nullableIntAdapter.toJson(writer, value.broadcastFlag)
    writer.name("broadcastText")
    nullableStringAdapter.toJson(writer, value.broadcastText)
    writer.name("summary")
    nullableStringAdapter.toJson(writer, value.summary)
    writer.name("coverPicture")
    nullableStringAdapter.toJson(writer, value.coverPicture)
    writer.name("contextType")
    nullableIntAdapter.toJson(writer, value.contextType)
    writer.name("context")
    nullableStringAdapter.toJson(writer, value.context)
    writer.name("messageTime")
    nullableLongAdapter.toJson(writer, value.messageTime)
    writer.name("topInvalidTime")
    nullableLongAdapter.toJson(writer, value.topInvalidTime)
    writer.name("_id")
    // _id goes through the non-null Int adapter, matching how it is read back.
    intAdapter.toJson(writer, value._id)
    writer.endObject()
  }
}
