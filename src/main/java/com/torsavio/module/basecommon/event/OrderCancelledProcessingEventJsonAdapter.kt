/*
 * Reads and writes OrderCancelledProcessingEvent as a JSON object with the keys orderNo, msg and
 * orderStatus. fromJson walks the object once, puts each known key into a local variable and skips
 * the rest, then builds the event after the object closes. toJson writes the three keys in a fixed
 * order. The option indices and the when branches below must stay in step.
 */
package com.torsavio.module.basecommon.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class OrderCancelledProcessingEventJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrderCancelledProcessingEvent>() {
  /**
   * The order here is what selectName returns: 0 is orderNo, 1 is msg and 2 is orderStatus.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("orderNo",
      "msg", "orderStatus")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "orderNo")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "msg")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "orderStatus")

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): OrderCancelledProcessingEvent {
     reader.beginObject()

    var orderNo: String? = null
    var msg: String? = null
    var orderStatus: Int? = null

    while (reader.hasNext()) {
       // An unlisted key such as "extra" returns -1, so its name and value are skipped; a repeated
       // key overwrites the earlier value.
       when (reader.selectName(options)) {
        -1 -> {
           reader.skipName()
           reader.skipValue()
        }
        0 -> orderNo = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'orderNo' was null at ${reader.path}")
        1 -> msg = nullableStringAdapter.fromJson(reader)
        2 -> orderStatus = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'orderStatus' was null at ${reader.path}")
      }
    }
     reader.endObject()
    // An explicit JSON null for orderNo or orderStatus fails inside the loop; a key that never
    // appeared fails here instead.
    return OrderCancelledProcessingEvent(
        orderNo = orderNo ?: throw JsonDataException("Required property 'orderNo' missing at ${reader.path}"),
        msg = msg,
        orderStatus = orderStatus ?: throw JsonDataException(
            "Required property 'orderStatus' missing at ${reader.path}")
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: OrderCancelledProcessingEvent?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

     writer.beginObject()
     writer.name("orderNo")
    stringAdapter.toJson(writer, value_.orderNo)
     writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
     writer.name("orderStatus")
    intAdapter.toJson(writer, value_.orderStatus)
     writer.endObject()
  }

  /**
   * The number is only the starting capacity of the builder.
   */
  override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("OrderCancelledProcessingEvent").append(')') }
}
