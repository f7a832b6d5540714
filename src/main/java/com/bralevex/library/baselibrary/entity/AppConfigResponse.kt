/*
 * Holds app settings, mostly link and phone strings, that Moshi reads from JSON and that Android
 * passes between components as a Parcelable. The fields keep what the server sent, and callers
 * read the properties below, several of which fall back to a path under EnvConfigManager.webUrl
 * when the field is null. writeToParcel writes the sixteen fields in constructor order and CREATOR
 * reads them back by position, so the two lists must stay in step.
 */
package com.bralevex.library.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.bralevex.library.baselibrary.config.EnvConfigManager

/**
 * Every constructor parameter has a default, so AppConfigResponse() with no arguments is valid;
 * the JSON adapter relies on that to fill keys missing from the payload.
 */
@JsonClass(generateAdapter = true)
open class AppConfigResponse(
    var policePhone: String = "110",
    var brandNo: String? = null,
    var brandName: String? = null,//品牌名称
    var agreement: String? = null,//用户协议
    var privacy: String? = null,//隐私政策
    var helpCenter: String? = null,//帮助中心
    var withdrawalRules: String? = null,//提现规则
    var bankList: String? = null,//支持的银行
    var bankSupport: String? = null,//提现常见问题
    var register: String? = null,//注册即申请
    var invite: String? = null,//邀请即获得
    var safetyCenter: String? = null,
    var experiencePhone: String? = null,
    var safePhone: String? = null,//安全电话
    var completeInfo: String? = null,//信息完善
    var accountsAnalysis: String? = null//账号解析
) : Parcelable {
    /**
     * Plain aliases with no fallback: these properties return null whenever their field is null.
     */
    val userPactUrl: String?
        get() {
            return agreement
        }

    val privacyPactUrl: String?
        get() {
            return privacy
        }
    /**
     * The fallback is built on every read, so it follows the current EnvConfigManager.webUrl; only
     * null triggers it, and an empty string from the server is returned as is.
     */
    val bankListUrl: String
        get() {
            return bankList ?: "${EnvConfigManager.webUrl}/apply/bank-list?ldh=0"
        }
    val bankSupportUrl: String
        get() {
            return bankSupport ?: "${EnvConfigManager.webUrl}/apply/bank-faq?ldh=0"
        }
    val helpCenterUrl: String?
        get() {
            return helpCenter ?: "${EnvConfigManager.webUrl}/apply/support?ldh=0"
        }
    val registerUrl: String?
        get() {
            return register ?: "${EnvConfigManager.webUrl}/apply/join?ldh=0"
        }
    val inviteUrl: String?
        get() {
            return invite ?: "${EnvConfigManager.webUrl}/sharing_courtesy_app/index.html?ldh=0&touch=1"
        }

    val supportPhone: String?
        get() {
            return experiencePhone
        }
    val withdrawRulesUrl: String?
        get() {
            return withdrawalRules ?: "${EnvConfigManager.webUrl}/apply/rule-list?ldh=0"
        }

    /**
     * Parcel.writeString accepts null, so a missing link survives the round trip as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(policePhone)
        parcel.writeString(brandNo)
        parcel.writeString(brandName)
        parcel.writeString(agreement)
        parcel.writeString(privacy)
        parcel.writeString(helpCenter)
        parcel.writeString(withdrawalRules)
        parcel.writeString(bankList)
        parcel.writeString(bankSupport)
        parcel.writeString(register)
        parcel.writeString(invite)
        parcel.writeString(safetyCenter)
        parcel.writeString(experiencePhone)
        parcel.writeString(safePhone)
        parcel.writeString(completeInfo)
        parcel.writeString(accountsAnalysis)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AppConfigResponse> {
        override fun createFromParcel(parcel: Parcel): AppConfigResponse {
            // policePhone is non-null and is written first, so its read is asserted non-null; each
            // later string is read in the order writeToParcel wrote it.
            return AppConfigResponse(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AppConfigResponse?> {
            return arrayOfNulls(size)
        }
    }

}
