/*
 * Converts UserEntity objects to and from JSON objects through Moshi's streaming reader and
 * writer. The `options` list fixes the index of each known key, and `fromJson` dispatches on that
 * index. Four delegate adapters, fetched once from the Moshi instance, handle the Int, String and
 * Long values in both directions. `fromJson` first collects values into locals with a presence
 * flag per field. It then builds a UserEntity with its no-arg constructor and overwrites only the
 * fields the input actually contained. `toJson` writes the same 29 keys in a fixed order, and
 * `token` and `uid` are the only fields that reject a JSON null.
 */
package com.bralevex.library.baselibrary.entity

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

class UserEntityJsonAdapter(moshi: Moshi) : JsonAdapter<UserEntity>() {
  /**
   * The order of this list is a contract with the `when` in fromJson, because selectName returns
   * the position of the matched name here. For example, "token" is 26 and "uid" is 28. Inserting
   * or removing a name shifts every later index, and each branch must be renumbered to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("auditStatus",
      "businessTypeCode", "businessTypeShow", "carColor", "carNo", "carTypeName",
      "certificate", "cityCode", "cityName", "driverLicenseOff", "driverNo",
      "driverStatus", "driverStatusShow", "driverType", "failMsg", "fuelType",
      "getDriverLicenseDate", "idcard", "name", "networkCarNo", "networkCarProofOff",
      "phone", "rideTypeCode", "rideTypeShow", "seats", "submitTime", "token",
      "transDateStop", "uid")

  /**
   * Asking for the boxed Integer type gives an adapter that can produce null. This one instance
   * serves all four Int? fields, not only auditStatus.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "auditStatus")

  /**
   * Shared by every nullable String field; a JSON null becomes a Kotlin null here instead of an
   * error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "businessTypeShow")

  /**
   * Boxed Long adapter used for driverLicenseOff, getDriverLicenseDate, networkCarProofOff and
   * submitTime.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "driverLicenseOff")

  /**
   * Typed as non-null String and used only for token and uid. When it yields null, the caller
   * throws instead of storing it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  /**
   * Expects the reader to be positioned at the start of a JSON object, since beginObject fails on
   * any other token.
   */
  override fun fromJson(reader: JsonReader): UserEntity {
    reader.beginObject()
    var auditStatus: Int? = null
    var businessTypeCode: Int? = null
    var businessTypeShow: String? = null
    var carColor: String? = null
    var carNo: String? = null
    var carTypeName: String? = null
    var certificate: String? = null
    var cityCode: String? = null
    var cityName: String? = null
    var driverLicenseOff: Long? = null
    var driverNo: String? = null
    var driverStatus: Int? = null
    var driverStatusShow: String? = null
    var driverType: String? = null
    var failMsg: String? = null
    var fuelType: String? = null
    var getDriverLicenseDate: Long? = null
    var idcard: String? = null
    var name: String? = null
    var networkCarNo: String? = null
    var networkCarProofOff: Long? = null
    var phone: String? = null
    var rideTypeCode: Int? = null
    var rideTypeShow: String? = null
    var seats: String? = null
    var submitTime: Long? = null
    var token: String? = null
    var transDateStop: String? = null
    var uid: String? = null
    // The flags separate "key present with value null" from "key absent". For {"carNo":null},
    // carNoSet becomes 1 and result.carNo is set to null. If carNo is missing, the flag stays 0
    // and UserEntity's own initial value is kept. token and uid have no flag because a null for
    // them never gets stored.
    var auditStatusSet = 0
    var businessTypeCodeSet = 0
    var businessTypeShowSet = 0
    var carColorSet = 0
    var carNoSet = 0
    var carTypeNameSet = 0
    var certificateSet = 0
    var cityCodeSet = 0
    var cityNameSet = 0
    var driverLicenseOffSet = 0
    var driverNoSet = 0
    var driverStatusSet = 0
    var driverStatusShowSet = 0
    var driverTypeSet = 0
    var failMsgSet = 0
    var fuelTypeSet = 0
    var getDriverLicenseDateSet = 0
    var idcardSet = 0
    var nameSet = 0
    var networkCarNoSet = 0
    var networkCarProofOffSet = 0
    var phoneSet = 0
    var rideTypeCodeSet = 0
    var rideTypeShowSet = 0
    var seatsSet = 0
    var submitTimeSet = 0
    var transDateStopSet = 0
    // Runs once per name/value pair. If a key appears twice, the later value simply overwrites the
    // earlier local.
    while (reader.hasNext()) {
      // selectName compares the next name against the prepared options and returns its index, or
      // -1 when the name is not in the list.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name: skip both the name and its value.
          reader.skipName()
          reader.skipValue()
        }
        // Each branch reads exactly one value, so the reader stays aligned for the next
        // hasNext/selectName pair.
        0 -> {
          auditStatus = nullableIntAdapter.fromJson(reader)
          auditStatusSet = 1
        }
        1 -> {
          businessTypeCode = nullableIntAdapter.fromJson(reader)
          businessTypeCodeSet = 1
        }
        2 -> {
          businessTypeShow = nullableStringAdapter.fromJson(reader)
          businessTypeShowSet = 1
        }
        3 -> {
          carColor = nullableStringAdapter.fromJson(reader)
          carColorSet = 1
        }
        4 -> {
          carNo = nullableStringAdapter.fromJson(reader)
          carNoSet = 1
        }
        5 -> {
          carTypeName = nullableStringAdapter.fromJson(reader)
          carTypeNameSet = 1
        }
        6 -> {
          certificate = nullableStringAdapter.fromJson(reader)
          certificateSet = 1
        }
        7 -> {
          cityCode = nullableStringAdapter.fromJson(reader)
          cityCodeSet = 1
        }
        8 -> {
          cityName = nullableStringAdapter.fromJson(reader)
          cityNameSet = 1
        }
        9 -> {
          driverLicenseOff = nullableLongAdapter.fromJson(reader)
          driverLicenseOffSet = 1
        }
        10 -> {
          driverNo = nullableStringAdapter.fromJson(reader)
          driverNoSet = 1
        }
        11 -> {
          driverStatus = nullableIntAdapter.fromJson(reader)
          driverStatusSet = 1
        }
        12 -> {
          driverStatusShow = nullableStringAdapter.fromJson(reader)
          driverStatusShowSet = 1
        }
        13 -> {
          driverType = nullableStringAdapter.fromJson(reader)
          driverTypeSet = 1
        }
        14 -> {
          failMsg = nullableStringAdapter.fromJson(reader)
          failMsgSet = 1
        }
        15 -> {
          fuelType = nullableStringAdapter.fromJson(reader)
          fuelTypeSet = 1
        }
        16 -> {
          getDriverLicenseDate = nullableLongAdapter.fromJson(reader)
          getDriverLicenseDateSet = 1
        }
        17 -> {
          idcard = nullableStringAdapter.fromJson(reader)
          idcardSet = 1
        }
        18 -> {
          name = nullableStringAdapter.fromJson(reader)
          nameSet = 1
        }
        19 -> {
          networkCarNo = nullableStringAdapter.fromJson(reader)
          networkCarNoSet = 1
        }
        20 -> {
          networkCarProofOff = nullableLongAdapter.fromJson(reader)
          networkCarProofOffSet = 1
        }
        21 -> {
          phone = nullableStringAdapter.fromJson(reader)
          phoneSet = 1
        }
        22 -> {
          rideTypeCode = nullableIntAdapter.fromJson(reader)
          rideTypeCodeSet = 1
        }
        23 -> {
          rideTypeShow = nullableStringAdapter.fromJson(reader)
          rideTypeShowSet = 1
        }
        24 -> {
          seats = nullableStringAdapter.fromJson(reader)
          seatsSet = 1
        }
        25 -> {
          submitTime = nullableLongAdapter.fromJson(reader)
          submitTimeSet = 1
        }
        // Rejects an explicit null for token, reporting the reader's current path, such as
        // $.token, in the message. No presence flag is needed because the local can only be
        // non-null after this branch.
        26 -> token = stringAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'token' was null at ${reader.path}")
        27 -> {
          transDateStop = nullableStringAdapter.fromJson(reader)
          transDateStopSet = 1
        }
        // Same rule as token: a null uid aborts the whole parse with JsonDataException, and no
        // partially filled entity is returned.
        28 -> uid = stringAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'uid' was null at ${reader.path}")
      }
    }
    // Consumes the closing brace. It must come after the loop, because hasNext turns false only
    // when that brace is next.
    reader.endObject()
    // Built through the no-arg constructor, so any field missing from the JSON keeps whatever
    // default UserEntity assigns.
    val result = UserEntity()
    // Worked case: input {"auditStatus":2} sets auditStatusSet to 1, so 2 is stored. For input {},
    // the flag is 0 and the self-assignment leaves the default untouched.
    result.auditStatus = if (auditStatusSet == 0) {
      result.auditStatus
    } else {
      auditStatus
    }
    result.businessTypeCode = if (businessTypeCodeSet == 0) {
      result.businessTypeCode
    } else {
      businessTypeCode
    }
    result.businessTypeShow = if (businessTypeShowSet == 0) {
      result.businessTypeShow
    } else {
      businessTypeShow
    }
    result.carColor = if (carColorSet == 0) {
      result.carColor
    } else {
      carColor
    }
    result.carNo = if (carNoSet == 0) {
      result.carNo
    } else {
      carNo
    }
    result.carTypeName = if (carTypeNameSet == 0) {
      result.carTypeName
    } else {
      carTypeName
    }
    result.certificate = if (certificateSet == 0) {
      result.certificate
    } else {
      certificate
    }
    result.cityCode = if (cityCodeSet == 0) {
      result.cityCode
    } else {
      cityCode
    }
    result.cityName = if (cityNameSet == 0) {
      result.cityName
    } else {
      cityName
    }
    result.driverLicenseOff = if (driverLicenseOffSet == 0) {
      result.driverLicenseOff
    } else {
      driverLicenseOff
    }
    result.driverNo = if (driverNoSet == 0) {
      result.driverNo
    } else {
      driverNo
    }
    result.driverStatus = if (driverStatusSet == 0) {
      result.driverStatus
    } else {
      driverStatus
    }
    result.driverStatusShow = if (driverStatusShowSet == 0) {
      result.driverStatusShow
    } else {
      driverStatusShow
    }
    result.driverType = if (driverTypeSet == 0) {
      result.driverType
    } else {
      driverType
    }
    result.failMsg = if (failMsgSet == 0) {
      result.failMsg
    } else {
      failMsg
    }
    result.fuelType = if (fuelTypeSet == 0) {
      result.fuelType
    } else {
      fuelType
    }
    result.getDriverLicenseDate = if (getDriverLicenseDateSet == 0) {
      result.getDriverLicenseDate
    } else {
      getDriverLicenseDate
    }
    result.idcard = if (idcardSet == 0) {
      result.idcard
    } else {
      idcard
    }
    result.name = if (nameSet == 0) {
      result.name
    } else {
      name
    }
    result.networkCarNo = if (networkCarNoSet == 0) {
      result.networkCarNo
    } else {
      networkCarNo
    }
    result.networkCarProofOff = if (networkCarProofOffSet == 0) {
      result.networkCarProofOff
    } else {
      networkCarProofOff
    }
    result.phone = if (phoneSet == 0) {
      result.phone
    } else {
      phone
    }
    result.rideTypeCode = if (rideTypeCodeSet == 0) {
      result.rideTypeCode
    } else {
      rideTypeCode
    }
    result.rideTypeShow = if (rideTypeShowSet == 0) {
      result.rideTypeShow
    } else {
      rideTypeShow
    }
    result.seats = if (seatsSet == 0) {
      result.seats
    } else {
      seats
    }
    result.submitTime = if (submitTimeSet == 0) {
      result.submitTime
    } else {
      submitTime
    }
    // With nulls already rejected during parsing, a null local here can only mean the key was
    // absent, so the default is kept.
    result.token = token ?: result.token
    result.transDateStop = if (transDateStopSet == 0) {
      result.transDateStop
    } else {
      transDateStop
    }
    // Same absent-key fallback as token; an entity read from JSON without "uid" keeps its
    // constructed uid.
    result.uid = uid ?: result.uid
    return result
  }

  /**
   * Only non-null values are accepted; callers needing null support must wrap this adapter with
   * nullSafe(). Every key is written, including null ones. Whether a null pair actually appears in
   * the output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: UserEntity?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are emitted in the same order as `options`, which keeps the output predictable but is
    // not needed by fromJson, since it matches keys by name.
    writer.beginObject()
    writer.name("auditStatus")
    nullableIntAdapter.toJson(writer, value.auditStatus)
    writer.name("businessTypeCode")
    nullableIntAdapter.toJson(writer, value.businessTypeCode)
    writer.name("businessTypeShow")
    nullableStringAdapter.toJson(writer, value.businessTypeShow)
    writer.name("carColor")
    nullableStringAdapter.toJson(writer, value.carColor)
    writer.name("carNo")
    nullableStringAdapter.toJson(writer, value.carNo)
    writer.name("carTypeName")
    nullableStringAdapter.toJson(writer, value.carTypeName)
    writer.name("certificate")
    nullableStringAdapter.toJson(writer, value.certificate)
    writer.name("cityCode")
    nullableStringAdapter.toJson(writer, value.cityCode)
    writer.name("cityName")
    nullableStringAdapter.toJson(writer, value.cityName)
    writer.name("driverLicenseOff")
    nullableLongAdapter.toJson(writer, value.driverLicenseOff)
    writer.name("driverNo")
    nullableStringAdapter.toJson(writer, value.driverNo)
    writer.name("driverStatus")
    nullableIntAdapter.toJson(writer, value.driverStatus)
    writer.name("driverStatusShow")
    nullableStringAdapter.toJson(writer, value.driverStatusShow)
    writer.name("driverType")
    nullableStringAdapter.toJson(writer, value.driverType)
    writer.name("failMsg")
    nullableStringAdapter.toJson(writer, value.failMsg)
    writer.name("fuelType")
    nullableStringAdapter.toJson(writer, value.fuelType)
    writer.name("getDriverLicenseDate")
    nullableLongAdapter.toJson(writer, value.getDriverLicenseDate)
    writer.name("idcard")
    nullableStringAdapter.toJson(writer, value.idcard)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("networkCarNo")
    nullableStringAdapter.toJson(writer, value.networkCarNo)
    writer.name("networkCarProofOff")
    nullableLongAdapter.toJson(writer, value.networkCarProofOff)
    writer.name("phone")
    nullableStringAdapter.toJson(writer, value.phone)
    writer.name("rideTypeCode")
    nullableIntAdapter.toJson(writer, value.rideTypeCode)
    writer.name("rideTypeShow")
    nullableStringAdapter.toJson(writer, value.rideTypeShow)
    writer.name("seats")
    nullableStringAdapter.toJson(writer, value.seats)
    writer.name("submitTime")
    nullableLongAdapter.toJson(writer, value.submitTime)
    // token and uid go through the non-null adapter, mirroring the strict checks in fromJson, so a
    // round trip keeps them consistent.
    writer.name("token")
    stringAdapter.toJson(writer, value.token)
    writer.name("transDateStop")
    nullableStringAdapter.toJson(writer, value.transDateStop)
    writer.name("uid")
    stringAdapter.toJson(writer, value.uid)
    writer.endObject()
  }

  /**
   * Returns a fixed label naming the target type, without including any field values.
   */
  override fun toString(): String = "GeneratedJsonAdapter(UserEntity)"
}
