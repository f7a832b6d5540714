/*
 * Converts Province objects to and from JSON objects with name and province keys for Moshi.
 * fromJson walks the object, matches keys against a prebuilt options table and skips any others.
 * It then builds the result from the constructor defaults, replacing only the fields the input
 * named. toJson writes both keys, even when they are null, and throws on a null Province itself.
 */
package com.bralevex.library.covid.view.regionPicker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("FunctionName", "SpellCheckingInspection")
class ProvinceJsonAdapter(moshi: Moshi) : JsonAdapter<Province>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "province")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "name"
        )

    override fun fromJson(reader: JsonReader): Province {
        var name: String? = null
        var province: String? = null
        var name_set = false
        var province_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options (0 for name, 1 for province) or -1 for
            // any other key.
            when (reader.selectName(options)) {
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    name_set = true
                }
                1 -> {
                    province = nullableStringAdapter.fromJson(reader)
                    province_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key present with JSON null still overrides the default, while an absent key keeps it,
        // so {} gives Province(null, null).
        val result = Province()
        return result.copy(
            name = if (name_set) name else result.name,
            province = if (province_set) province else result.province
        )
    }

    override fun toJson(writer: JsonWriter, value: Province?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("province")
        nullableStringAdapter.toJson(writer, value.province)
        writer.endObject()
    }

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(")
        append("Province")
        append(')')
    }
}
