/*
 * Converts a JSON object into an AppConfigResponse and back, using Moshi's streaming reader and
 * writer. fromJson walks the object key by key, maps each key to an index through the options
 * table and stores the value in a local; for the nullable fields a parallel flag records that the
 * key appeared, so an explicit JSON null can be told apart from an absent key. After the object
 * closes, absent keys take the values of a default-constructed AppConfigResponse. toJson writes
 * all sixteen keys in a fixed order, and the two String adapters serve both directions.
 */
package com.bralevex.library.baselibrary.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppConfigResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppConfigResponse>() {
    /**
     * selectName returns the position of a key in this list, so the order here must match the
     * numbered branches in fromJson; a key not listed yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("policePhone", "brandNo",
            "brandName", "agreement", "privacy", "helpCenter", "withdrawalRules", "bankList",
            "bankSupport", "register", "invite", "safetyCenter", "experiencePhone",
            "safePhone", "completeInfo", "accountsAnalysis")

    /**
     * Used only for policePhone, which must not be null; it still returns null for a JSON null,
     * which fromJson turns into an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "policePhone")

    /**
     * Shared by all fifteen nullable fields; a JSON null reads as null, and a null value is
     * written through JsonWriter.nullValue.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "brandNo")

    /**
     * The reader must sit at the start of an object, or beginObject throws; a repeated key is read
     * again and its last value wins.
     */
    override fun fromJson(reader: JsonReader): AppConfigResponse? {
        reader.beginObject()
        var policePhone: String? = null
        var brandNo: String? = null
        var brandName: String? = null
        var agreement: String? = null
        var privacy: String? = null
        var helpCenter: String? = null
        var withdrawalRules: String? = null
        var bankList: String? = null
        var bankSupport: String? = null
        var register: String? = null
        var invite: String? = null
        var safetyCenter: String? = null
        var experiencePhone: String? = null
        var safePhone: String? = null
        var completeInfo: String? = null
        var accountsAnalysis: String? = null
        // policePhone needs no such flag: its local stays null only when the key is absent,
        // because a JSON null for it throws instead.
        var brandNoSet = false
        var brandNameSet = false
        var agreementSet = false
        var privacySet = false
        var helpCenterSet = false
        var withdrawalRulesSet = false
        var bankListSet = false
        var bankSupportSet = false
        var registerSet = false
        var inviteSet = false
        var safetyCenterSet = false
        var experiencePhoneSet = false
        var safePhoneSet = false
        var completeInfoSet = false
        var accountsAnalysisSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Example: {"policePhone": null} ends here with a JsonDataException whose
                    // message carries the reader path, such as $.policePhone.
                    policePhone = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'policePhone' was null at ${reader.path}")
                }
                1 -> {
                    // Setting the flag even when the value is null makes an explicit null win over
                    // the default later; with today's null default both cases give null, but a
                    // non-null default would make them differ.
                    brandNo = nullableStringAdapter.fromJson(reader)
                    brandNoSet = true
                }
                2 -> {
                    brandName = nullableStringAdapter.fromJson(reader)
                    brandNameSet = true
                }
                3 -> {
                    agreement = nullableStringAdapter.fromJson(reader)
                    agreementSet = true
                }
                4 -> {
                    privacy = nullableStringAdapter.fromJson(reader)
                    privacySet = true
                }
                5 -> {
                    helpCenter = nullableStringAdapter.fromJson(reader)
                    helpCenterSet = true
                }
                6 -> {
                    withdrawalRules = nullableStringAdapter.fromJson(reader)
                    withdrawalRulesSet = true
                }
                7 -> {
                    bankList = nullableStringAdapter.fromJson(reader)
                    bankListSet = true
                }
                8 -> {
                    bankSupport = nullableStringAdapter.fromJson(reader)
                    bankSupportSet = true
                }
                9 -> {
                    register = nullableStringAdapter.fromJson(reader)
                    registerSet = true
                }
                10 -> {
                    invite = nullableStringAdapter.fromJson(reader)
                    inviteSet = true
                }
                11 -> {
                    safetyCenter = nullableStringAdapter.fromJson(reader)
                    safetyCenterSet = true
                }
                12 -> {
                    experiencePhone = nullableStringAdapter.fromJson(reader)
                    experiencePhoneSet = true
                }
                13 -> {
                    safePhone = nullableStringAdapter.fromJson(reader)
                    safePhoneSet = true
                }
                14 -> {
                    completeInfo = nullableStringAdapter.fromJson(reader)
                    completeInfoSet = true
                }
                15 -> {
                    accountsAnalysis = nullableStringAdapter.fromJson(reader)
                    accountsAnalysisSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, leaving the reader just past this object for whatever
        // contains it.
        reader.endObject()
        // Built only as a source of defaults. Example: {} gives policePhone "110" and every other
        // field null, and {"brandNo":"x"} gives the same with brandNo "x". The result is always
        // the base class, never a subclass.
        val result = AppConfigResponse()
        return AppConfigResponse(
                policePhone = policePhone ?: result.policePhone,
                brandNo = if (brandNoSet) brandNo else result.brandNo,
                brandName = if (brandNameSet) brandName else result.brandName,
                agreement = if (agreementSet) agreement else result.agreement,
                privacy = if (privacySet) privacy else result.privacy,
                helpCenter = if (helpCenterSet) helpCenter else result.helpCenter,
                withdrawalRules = if (withdrawalRulesSet) withdrawalRules else result.withdrawalRules,
                bankList = if (bankListSet) bankList else result.bankList,
                bankSupport = if (bankSupportSet) bankSupport else result.bankSupport,
                register = if (registerSet) register else result.register,
                invite = if (inviteSet) invite else result.invite,
                safetyCenter = if (safetyCenterSet) safetyCenter else result.safetyCenter,
                experiencePhone = if (experiencePhoneSet) experiencePhone else result.experiencePhone,
                safePhone = if (safePhoneSet) safePhone else result.safePhone,
                completeInfo = if (completeInfoSet) completeInfo else result.completeInfo,
                accountsAnalysis = if (accountsAnalysisSet) accountsAnalysis else
                    result.accountsAnalysis)
    }

    /**
     * Null input is rejected rather than written as JSON null; wrapping the adapter with
     * nullSafe() handles null before this method is reached.
     */
    override fun toJson(writer: JsonWriter, value: AppConfigResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, in the same order as the constructor; for null values the name is
        // kept or dropped according to the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("policePhone")
        stringAdapter.toJson(writer, value.policePhone)
        writer.name("brandNo")
        nullableStringAdapter.toJson(writer, value.brandNo)
        writer.name("brandName")
        nullableStringAdapter.toJson(writer, value.brandName)
        writer.name("agreement")
        nullableStringAdapter.toJson(writer, value.agreement)
        writer.name("privacy")
        nullableStringAdapter.toJson(writer, value.privacy)
        writer.name("helpCenter")
        nullableStringAdapter.toJson(writer, value.helpCenter)
        writer.name("withdrawalRules")
        nullableStringAdapter.toJson(writer, value.withdrawalRules)
        writer.name("bankList")
        nullableStringAdapter.toJson(writer, value.bankList)
        writer.name("bankSupport")
        nullableStringAdapter.toJson(writer, value.bankSupport)
        writer.name("register")
        nullableStringAdapter.toJson(writer, value.register)
        writer.name("invite")
        nullableStringAdapter.toJson(writer, value.invite)
        writer.name("safetyCenter")
        nullableStringAdapter.toJson(writer, value.safetyCenter)
        writer.name("experiencePhone")
        nullableStringAdapter.toJson(writer, value.experiencePhone)
        writer.name("safePhone")
        nullableStringAdapter.toJson(writer, value.safePhone)
        writer.name("completeInfo")
        nullableStringAdapter.toJson(writer, value.completeInfo)
        writer.name("accountsAnalysis")
        nullableStringAdapter.toJson(writer, value.accountsAnalysis)
        writer.endObject()
    }

    /**
     * Gives a readable name for logs and error messages; the builder capacity is only an initial
     * size.
     */
    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("AppConfigResponse").append(')') }
}
