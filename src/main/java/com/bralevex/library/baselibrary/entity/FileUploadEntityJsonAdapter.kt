/*
 * Converts FileUploadEntity to and from a JSON object with Moshi. Reading starts from a
 * default-constructed entity and replaces only the fields whose names appear in the input, so
 * absent fields keep their defaults. Both directions use one String? adapter and one Boolean?
 * adapter, taken from the Moshi instance at construction. Writing emits all five names in a fixed
 * order.
 */
package com.bralevex.library.baselibrary.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FileUploadEntityJsonAdapter(moshi: Moshi) : JsonAdapter<FileUploadEntity>() {
    /**
     * The positions 0 to 4 here are the branch numbers in fromJson, so this order must stay in
     * step with that when block.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("key", "validUrl",
            "description", "fileName", "success")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "key")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "success")

    override fun fromJson(reader: JsonReader): FileUploadEntity {
        // Each flag becomes 1 once its name is seen, which separates a key present with a null
        // value, giving null, from an absent key, keeping the default.
        var keyOfSet = 0
        var validUrlOfSet = 0
        var descriptionOfSet = 0
        var fileNameOfSet = 0
        var successOfSet = 0


        val defaultValue = FileUploadEntity()
        var key: String? = defaultValue.key
        var validUrl: String? = defaultValue.validUrl
        var description: String? = defaultValue.description
        var fileName: String? = defaultValue.fileName
        var success: Boolean? = defaultValue.success


        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated name simply reassigns the local, so the later value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    key = nullableStringAdapter.fromJson(reader)
                    keyOfSet = 1
                }
                1 -> {
                    validUrl = nullableStringAdapter.fromJson(reader)
                    validUrlOfSet = 1
                }
                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    descriptionOfSet = 1
                }
                3 -> {
                    fileName = nullableStringAdapter.fromJson(reader)
                    fileNameOfSet = 1
                }
                4 -> {
                    success = nullableBooleanAdapter.fromJson(reader)
                    successOfSet = 1
                }
            }
        }
        reader.endObject()
        // For example, {"key":"a","success":null} gives key "a", success null, and the defaults
        // for the other three fields.
        return defaultValue.copy(
                key = if (keyOfSet == 1) key else defaultValue.key,
                validUrl = if (validUrlOfSet == 1) validUrl else defaultValue.validUrl,
                description = if (descriptionOfSet == 1) description else defaultValue.description,
                fileName = if (fileNameOfSet == 1) fileName else defaultValue.fileName,
                success = if (successOfSet == 1) success else defaultValue.success
        )
    }

    override fun toJson(writer: JsonWriter, value: FileUploadEntity?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        nullableStringAdapter.toJson(writer, value.key)
        writer.name("validUrl")
        nullableStringAdapter.toJson(writer, value.validUrl)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("fileName")
        nullableStringAdapter.toJson(writer, value.fileName)
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value.success)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(FileUploadEntity)"
}
