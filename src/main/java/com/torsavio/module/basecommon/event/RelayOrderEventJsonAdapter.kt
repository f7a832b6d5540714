/*
 * Reads and writes RelayOrderEvent as a JSON object with six keys: orderNo, success, failReason,
 * confirm, offline and target. Every field is nullable, so fromJson never fails on a key that is
 * missing or null; such fields stay null. Two shared adapters handle all six fields, one for
 * strings and one for boxed booleans.
 */
package com.torsavio.module.basecommon.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class RelayOrderEventJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RelayOrderEvent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("orderNo",
      "success", "failReason", "confirm", "offline", "target")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "orderNo")

  /**
   * javaObjectType gives the boxed Boolean, so a JSON null reads back as null instead of failing.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "success")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): RelayOrderEvent {
     reader.beginObject()

    var orderNo: String? = null
    var success: Boolean? = null
    var failReason: String? = null
    var confirm: Boolean? = null
    var offline: Boolean? = null
    var target: String? = null

    while (reader.hasNext()) {
       // Indices 0 to 5 follow the order of options. -1 means an unlisted key, whose name and
       // value are skipped. For a repeated key, the last value wins.
       when (reader.selectName(options)) {
        -1 -> {
           reader.skipName()
           reader.skipValue()
        }
        0 -> orderNo = nullableStringAdapter.fromJson(reader)
        1 -> success = nullableBooleanAdapter.fromJson(reader)
        2 -> failReason = nullableStringAdapter.fromJson(reader)
        3 -> confirm = nullableBooleanAdapter.fromJson(reader)
        4 -> offline = nullableBooleanAdapter.fromJson(reader)
        5 -> target = nullableStringAdapter.fromJson(reader)
      }
    }
     reader.endObject()
    // For the input {"orderNo":"A1"}, the result has orderNo A1 and the other five fields null.
    return RelayOrderEvent(
        orderNo = orderNo,
        success = success,
        failReason = failReason,
        confirm = confirm,
        offline = offline,
        target = target
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: RelayOrderEvent?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

     // The names are written in the same order as options.
     writer.beginObject()
     writer.name("orderNo")
    nullableStringAdapter.toJson(writer, value_.orderNo)
     writer.name("success")
    nullableBooleanAdapter.toJson(writer, value_.success)
     writer.name("failReason")
    nullableStringAdapter.toJson(writer, value_.failReason)
     writer.name("confirm")
    nullableBooleanAdapter.toJson(writer, value_.confirm)
     writer.name("offline")
    nullableBooleanAdapter.toJson(writer, value_.offline)
     writer.name("target")
    nullableStringAdapter.toJson(writer, value_.target)
     writer.endObject()
  }

  /**
   * The number is only the starting capacity of the builder.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("RelayOrderEvent").append(')') }
}
