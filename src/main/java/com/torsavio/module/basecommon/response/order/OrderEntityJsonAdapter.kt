/*
 * Converts OrderEntity to and from a JSON object with eleven known keys through Moshi. fromJson
 * reads each recognized key into a local variable and skips unknown keys. It then copies the
 * values onto a default-constructed OrderEntity, so absent keys keep their default values. Six
 * keys reject an explicit JSON null with JsonDataException, and the other five accept null and use
 * a flag to tell a null value apart from a missing key. toJson writes the keys back in the same
 * fixed order through the same shared member adapters.
 */
package com.torsavio.module.basecommon.response.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OrderEntityJsonAdapter(moshi: Moshi) : JsonAdapter<OrderEntity>() {

    /**
     * selectName returns the position of a matched key in this list, 0 to 10, and the when
     * branches in fromJson depend on this exact order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("driverNo", "startAddr", "endAddr", "orderNo", "orderStatus", "distance", "priceType",
            "companyDeductType", "sendOrderType", "time", "serviceFareType")

    /**
     * Shared by driverNo, startAddr, endAddr and orderNo; fromJson turns a null result from it
     * into JsonDataException.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "driverNo")

    /**
     * Primitive Int adapter shared by orderStatus and sendOrderType.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "orderStatus")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "distance")

    /**
     * Boxed Int type, so a JSON null is accepted; shared by priceType, companyDeductType and
     * serviceFareType.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "priceType")
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "time")

    override fun toString(): String = "GeneratedJsonAdapter(OrderEntity)"


    override fun fromJson(reader: JsonReader): OrderEntity {
        reader.beginObject()
        var driverNo: String? = null
        var startAddr: String? = null
        var endAddr: String? = null
        var orderNo: String? = null
        var orderStatus: Int? = null
        var distance: String? = null
        var priceType: Int? = null
        var companyDeductType: Int? = null
        var sendOrderType: Int? = null
        var time: Long? = null
        var serviceFareType: Int? = null

        // These flags record that a key appeared even when its value was null: {"distance":null}
        // sets distance to null, while a missing distance key leaves the default from
        // OrderEntity().
        var distanceIsSet: Int = 0
        var priceTypeIsSet: Int = 0
        var companyDeductTypeIsSet: Int = 0
        var timeIsSet: Int = 0
        var serviceFareTypeIsSet: Int = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null value here fails at once, but a missing key only leaves driverNo null,
                // and the field falls back to the default later.
                0 -> driverNo = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'driverNo' was null at ${reader.path}")
                1 -> startAddr = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'startAddr' was null at ${reader.path}")
                2 -> endAddr = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'endAddr' was null at ${reader.path}")
                3 -> orderNo = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'orderNo' was null at ${reader.path}")
                4 -> orderStatus = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'orderStatus' was null at ${reader.path}")
                5 -> {
                    distance = nullableStringAdapter.fromJson(reader)
                    distanceIsSet = 1
                }
                6 -> {
                    priceType = nullableIntAdapter.fromJson(reader)
                    priceTypeIsSet = 1
                }
                7 -> {
                    companyDeductType = nullableIntAdapter.fromJson(reader)
                    companyDeductTypeIsSet = 1
                }
                8 -> sendOrderType = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'sendOrderType' was null at ${reader.path}")
                9 -> {
                    time = nullableLongAdapter.fromJson(reader)
                    timeIsSet = 1
                }
                10 -> {
                    serviceFareType = nullableIntAdapter.fromJson(reader)
                    serviceFareTypeIsSet = 1
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()                }
            }
        }
        // Consumes the closing brace, pairing with beginObject so the reader is left positioned
        // after this object.
        reader.endObject()
        // Fields absent from the JSON keep the defaults of a freshly built entity
        val entity = OrderEntity()
        // For the six non-null fields, null can only mean the key was absent, so ?: is enough; for
        // example, input {"orderNo":"A1"} yields a default OrderEntity whose orderNo is A1.
        return entity.copy(
            driverNo = driverNo ?: entity.driverNo,
            startAddr = startAddr ?: entity.startAddr,
            endAddr = endAddr ?: entity.endAddr,
            orderNo = orderNo ?: entity.orderNo,
            orderStatus = orderStatus ?: entity.orderStatus,
            distance = if (distanceIsSet == 1) distance else entity.distance,
            priceType = if (priceTypeIsSet == 1) priceType else entity.priceType,
            companyDeductType = if (companyDeductTypeIsSet == 1) companyDeductType else entity.companyDeductType,
            sendOrderType = sendOrderType ?: entity.sendOrderType,
            time = if (timeIsSet == 1) time else entity.time,
            serviceFareType = if (serviceFareTypeIsSet == 1) serviceFareType else entity.serviceFareType
        )
    }

    /**
     * Whether keys with null values are emitted depends on the writer's serializeNulls setting; a
     * null OrderEntity itself is rejected.
     */
    override fun toJson(writer: JsonWriter, value: OrderEntity?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("driverNo")
        stringAdapter.toJson(writer, value.driverNo)
        writer.name("startAddr")
        stringAdapter.toJson(writer, value.startAddr)
        writer.name("endAddr")
        stringAdapter.toJson(writer, value.endAddr)
        writer.name("orderNo")
        stringAdapter.toJson(writer, value.orderNo)
        writer.name("orderStatus")
        intAdapter.toJson(writer, value.orderStatus)
        writer.name("distance")
        nullableStringAdapter.toJson(writer, value.distance)
        writer.name("priceType")
        nullableIntAdapter.toJson(writer, value.priceType)
        writer.name("companyDeductType")
        nullableIntAdapter.toJson(writer, value.companyDeductType)
        writer.name("sendOrderType")
        intAdapter.toJson(writer, value.sendOrderType)
        writer.name("time")
        nullableLongAdapter.toJson(writer, value.time)
        writer.name("serviceFareType")
        nullableIntAdapter.toJson(writer, value.serviceFareType)
        writer.endObject()
    }
}
