/*
 * Converts NewMessageEntity to and from JSON with Moshi, covering its two integer counters.
 * Reading matches keys by index, rejects explicit nulls and skips unknown keys. It then fills a
 * fresh NewMessageEntity, so a missing counter stays at its default of zero. Writing always emits
 * both counters.
 */
package com.torsavio.module.basecommon.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class NewMessageEntityJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<NewMessageEntity>() {
  /**
   * The index of each name here must match the branches in fromJson: pushMessageCount is 0 and
   * systemMessageCount is 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pushMessageCount",
      "systemMessageCount")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "pushMessageCount")

  override fun toString(): String = "GeneratedJsonAdapter(NewMessageEntity)"

  override fun fromJson(reader: JsonReader): NewMessageEntity {
    reader.beginObject()
    // A null local means the key was absent, since an explicit null value throws instead of being
    // stored.
    var pushMessageCount: Int? = null
    var systemMessageCount: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> pushMessageCount = intAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'pushMessageCount' was null at " + reader.path)
        1 -> systemMessageCount = intAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'systemMessageCount' was null at " + reader.path)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = NewMessageEntity()
    // For {"systemMessageCount":2} this gives pushMessageCount 0 and systemMessageCount 2.
    result.pushMessageCount = pushMessageCount ?: result.pushMessageCount
    result.systemMessageCount = systemMessageCount ?: result.systemMessageCount
    return result
  }

  override fun toJson(writer: JsonWriter, value: NewMessageEntity?) {
    // A null entity is refused; wrap the adapter with nullSafe to write nullable values.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pushMessageCount")
    intAdapter.toJson(writer, value.pushMessageCount)
    writer.name("systemMessageCount")
    intAdapter.toJson(writer, value.systemMessageCount)
    writer.endObject()
  }
}
