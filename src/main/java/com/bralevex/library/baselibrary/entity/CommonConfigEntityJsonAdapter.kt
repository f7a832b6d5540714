/*
 * Converts CommonConfigEntity to and from JSON with Moshi. fromJson matches each key against a
 * fixed name list and reads its value with one of two String adapters. Fields that may be null
 * record whether their key appeared, while the other fields reject a JSON null outright. Once the
 * object closes, a default CommonConfigEntity fills in every key that was absent, and copy builds
 * the result. toJson writes all thirteen keys in one fixed order and writes null values as well.
 */
package com.bralevex.library.baselibrary.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CommonConfigEntityJsonAdapter(
        moshi: Moshi
) : JsonAdapter<CommonConfigEntity>() {
    /**
     * selectName returns an index into this list, so the order here must match the numbered
     * branches in fromJson. Reordering or inserting a name would send values into the wrong
     * fields.
     */
    private val options : JsonReader.Options = JsonReader.Options.of("supportPhone", "policePhone",
            "safetyPhone", "userPactUrl", "privacyPactUrl", "helpCenterUrl", "withdrawRulesUrl",
            "bankListUrl", "bankSupportUrl", "registerUrl", "inviteUrl", "completeInfo",
            "brandName")
    /**
     * Both adapters come from the same String type. The two names only mark which fields accept a
     * JSON null and which are checked for null after each read.
     */
    private val nullableStringAdapter : JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "supportPhone")
    private val stringAdapter : JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "policePhone")

    override fun fromJson(reader: JsonReader): CommonConfigEntity {
        var supportPhone : String? = null
        var policePhone : String? = null
        var safetyPhone : String? = null
        var userPactUrl : String? = null
        var privacyPactUrl : String? = null
        var helpCenterUrl : String? = null
        var withdrawRulesUrl : String? = null
        var bankListUrl : String? = null
        var bankSupportUrl : String? = null
        var registerUrl : String? = null
        var inviteUrl : String? = null
        var completeInfo : String? = null
        var brandName : String? = null
        // These flags exist only for nullable fields, so that an explicit JSON null can be told
        // apart from a missing key. For non-null fields, a local that is still null already means
        // the key was absent.
        var supportPhoneSet : Boolean = false
        var safetyPhoneSet : Boolean = false
        var userPactUrlSet : Boolean = false
        var privacyPactUrlSet : Boolean = false
        var completeInfoSet : Boolean = false
        var brandNameSet : Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            // An index of -1 means the key is not in options. Keys that appear more than once are
            // read each time, and the last value wins.
            when (reader.selectName(this.options)) {
                0 -> {
                    supportPhone = this.nullableStringAdapter.fromJson(reader)
                    supportPhoneSet = true
                }
                1 -> {
                    policePhone = this.stringAdapter.fromJson(reader)
                    // A JSON null for a non-null field fails the whole parse, with the reader's
                    // path in the message, instead of falling back to the default.
                    if (policePhone == null) {
                        throw JsonDataException("Non-null value 'policePhone' was null at ${reader.getPath()}")
                    }
                }
                2 -> {
                    safetyPhone = this.nullableStringAdapter.fromJson(reader)
                    safetyPhoneSet = true
                }
                3 -> {
                    userPactUrl = this.nullableStringAdapter.fromJson(reader)
                    userPactUrlSet = true
                }
                4 -> {
                    privacyPactUrl = this.nullableStringAdapter.fromJson(reader)
                    privacyPactUrlSet = true
                }
                5 -> {
                    helpCenterUrl = this.stringAdapter.fromJson(reader)
                    if (helpCenterUrl == null) {
                        throw JsonDataException("Non-null value 'helpCenterUrl' was null at ${reader.getPath()}")
                    }
                }
                6 -> {
                    withdrawRulesUrl = this.stringAdapter.fromJson(reader)
                    if (withdrawRulesUrl == null) {
                        throw JsonDataException("Non-null value 'withdrawRulesUrl' was null at ${reader.getPath()}")
                    }
                }
                7 -> {
                    bankListUrl = this.stringAdapter.fromJson(reader)
                    if (bankListUrl == null) {
                        throw JsonDataException("Non-null value 'bankListUrl' was null at ${reader.getPath()}")
                    }
                }
                8 -> {
                    bankSupportUrl = this.stringAdapter.fromJson(reader)
                    if (bankSupportUrl == null) {
                        throw JsonDataException("Non-null value 'bankSupportUrl' was null at ${reader.getPath()}")
                    }
                }
                9 -> {
                    registerUrl = this.stringAdapter.fromJson(reader)
                    if (registerUrl == null) {
                        throw JsonDataException("Non-null value 'registerUrl' was null at ${reader.getPath()}")
                    }
                }
                10 -> {
                    inviteUrl = this.stringAdapter.fromJson(reader)
                    if (inviteUrl == null) {
                        throw JsonDataException("Non-null value 'inviteUrl' was null at ${reader.getPath()}")
                    }
                }
                11 -> {
                    completeInfo = this.nullableStringAdapter.fromJson(reader)
                    completeInfoSet = true
                }
                12 -> {
                    brandName = this.nullableStringAdapter.fromJson(reader)
                    brandNameSet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The no-argument constructor supplies the default for every field. copy below passes its
        // arguments by position, so they must stay in constructor order.
        val _result : CommonConfigEntity = CommonConfigEntity()
        // For a nullable field, takeUnless gives null once the key was seen, so the elvis picks
        // the parsed value even when it is null. For example, {"brandName":null} yields a null
        // brandName, while a missing key keeps the default. A non-null field uses its parsed value
        // when present and the default otherwise.
        return _result.copy(_result.supportPhone.takeUnless { supportPhoneSet }
                ?: supportPhone,
                policePhone ?: _result.policePhone,
                _result.safetyPhone.takeUnless { safetyPhoneSet } ?: safetyPhone,
                _result.userPactUrl.takeUnless { userPactUrlSet } ?: userPactUrl,
                _result.privacyPactUrl.takeUnless { privacyPactUrlSet } ?: privacyPactUrl,
                helpCenterUrl ?: _result.helpCenterUrl,
                withdrawRulesUrl ?: _result.withdrawRulesUrl,
                bankListUrl ?: _result.bankListUrl,
                bankSupportUrl ?: _result.bankSupportUrl,
                registerUrl ?: _result.registerUrl,
                inviteUrl ?: _result.inviteUrl,
                _result.completeInfo.takeUnless { completeInfoSet } ?: completeInfo,
                _result.brandName.takeUnless { brandNameSet } ?: brandName)
    }

    /**
     * A null entity throws rather than writing null. Every field is written, and nullable ones
     * appear as JSON null when empty.
     */
    override fun toJson(writer: JsonWriter, value: CommonConfigEntity?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("supportPhone")
        this.nullableStringAdapter.toJson(writer, value.supportPhone)
        writer.name("policePhone")
        this.stringAdapter.toJson(writer, value.policePhone)
        writer.name("safetyPhone")
        this.nullableStringAdapter.toJson(writer, value.safetyPhone)
        writer.name("userPactUrl")
        this.nullableStringAdapter.toJson(writer, value.userPactUrl)
        writer.name("privacyPactUrl")
        this.nullableStringAdapter.toJson(writer, value.privacyPactUrl)
        writer.name("helpCenterUrl")
        this.stringAdapter.toJson(writer, value.helpCenterUrl)
        writer.name("withdrawRulesUrl")
        this.stringAdapter.toJson(writer, value.withdrawRulesUrl)
        writer.name("bankListUrl")
        this.stringAdapter.toJson(writer, value.bankListUrl)
        writer.name("bankSupportUrl")
        this.stringAdapter.toJson(writer, value.bankSupportUrl)
        writer.name("registerUrl")
        this.stringAdapter.toJson(writer, value.registerUrl)
        writer.name("inviteUrl")
        this.stringAdapter.toJson(writer, value.inviteUrl)
        writer.name("completeInfo")
        this.nullableStringAdapter.toJson(writer, value.completeInfo)
        writer.name("brandName")
        this.nullableStringAdapter.toJson(writer, value.brandName)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"CommonConfigEntity"})"
}
