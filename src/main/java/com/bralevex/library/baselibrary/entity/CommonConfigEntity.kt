/*
 * Carries shared contact numbers and page addresses that Moshi can read from JSON and that Android
 * can pass between components as a Parcelable. Most of the address fields default to a path added
 * to EnvConfigManager.webUrl. That value is read when an instance is built without the field, and
 * policePhone has a fixed default instead. equals and hashCode are written by hand over all
 * thirteen fields. writeToParcel and createFromParcel must keep the same field order, because
 * parcel strings are read back by position.
 */
package com.bralevex.library.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.bralevex.library.baselibrary.config.EnvConfigManager

/**
 * 通用配置信息
 */
@JsonClass(generateAdapter = true)
data class CommonConfigEntity(
    var supportPhone: String? = null,//客服工作电话
    var policePhone: String = "110",//公安电话
    var safetyPhone: String? = null,//安全中心电话
    var userPactUrl: String? = null,//用户协议地址
    var privacyPactUrl: String? = null,//隐私政策地址
    //帮助中心
    var helpCenterUrl: String = (EnvConfigManager.webUrl + "/apply/support?ldh=0"),
    //提现规则
    var withdrawRulesUrl: String = (EnvConfigManager.webUrl + "/apply/rule-list?ldh=0"),
    //银行列表
    var bankListUrl: String = (EnvConfigManager.webUrl + "/apply/bank-list?ldh=0"),
    //银行卡支持
    var bankSupportUrl: String = (EnvConfigManager.webUrl + "/apply/bank-faq?ldh=0"),
    var registerUrl: String = (EnvConfigManager.webUrl + "/apply/join?ldh=0"), //注册协议
    //分享地址
    var inviteUrl: String = (EnvConfigManager.webUrl + "/sharing_courtesy_app/index.html?ldh=0&touch=1"),
    var completeInfo: String? = null, //完单经典语录
    var brandName: String? = null
) : Parcelable {
    /**
     * Two instances are equal only when all thirteen fields match, and Kotlin's == treats two null
     * fields as equal.
     */
    override fun equals(other: Any?): Boolean {
        // Returns at once when both references point to the same object.
        if (this === other) return true
        // Null and every other type fail this check, so they are never equal.
        if (other !is CommonConfigEntity) return false
        return supportPhone == other.supportPhone && policePhone == other.policePhone && safetyPhone == other.safetyPhone &&
                userPactUrl == other.userPactUrl && privacyPactUrl == other.privacyPactUrl && helpCenterUrl == other.helpCenterUrl &&
                withdrawRulesUrl == other.withdrawRulesUrl && bankListUrl == other.bankListUrl && bankSupportUrl == other.bankSupportUrl &&
                registerUrl == other.registerUrl && inviteUrl == other.inviteUrl && completeInfo == other.completeInfo &&
                brandName == other.brandName
    }

    /**
     * Folds each field in declaration order using the multiplier 31, which keeps this in step with
     * equals. A null nullable field adds 0, and Int overflow wraps without an error.
     */
    override fun hashCode(): Int {
        var result = supportPhone?.hashCode() ?: 0
        result = 31 * result + policePhone.hashCode()
        result = 31 * result + (safetyPhone?.hashCode() ?: 0)
        result = 31 * result + (userPactUrl?.hashCode() ?: 0)
        result = 31 * result + (privacyPactUrl?.hashCode() ?: 0)
        result = 31 * result + helpCenterUrl.hashCode()
        result = 31 * result + withdrawRulesUrl.hashCode()
        result = 31 * result + bankListUrl.hashCode()
        result = 31 * result + bankSupportUrl.hashCode()
        result = 31 * result + registerUrl.hashCode()
        result = 31 * result + inviteUrl.hashCode()
        result = 31 * result + (completeInfo?.hashCode() ?: 0)
        result = 31 * result + (brandName?.hashCode() ?: 0)
        return result
    }

    /**
     * The output leaves out bankListUrl, bankSupportUrl, completeInfo and brandName, so these
     * fields never show in logs or debug text.
     */
    override fun toString(): String {
        return "CommonConfigEntity(supportPhone=$supportPhone, policePhone='$policePhone', safetyPhone=$safetyPhone, userPactUrl=$userPactUrl, privacyPactUrl=$privacyPactUrl, helpCenterUrl='$helpCenterUrl', withdrawRulesUrl='$withdrawRulesUrl', registerUrl='$registerUrl', inviteUrl='$inviteUrl')"
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes all thirteen fields as strings in declaration order and ignores flags. Any field
     * added here must also be read at the same position in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(supportPhone)
        parcel.writeString(policePhone)
        parcel.writeString(safetyPhone)
        parcel.writeString(userPactUrl)
        parcel.writeString(privacyPactUrl)
        parcel.writeString(helpCenterUrl)
        parcel.writeString(withdrawRulesUrl)
        parcel.writeString(bankListUrl)
        parcel.writeString(bankSupportUrl)
        parcel.writeString(registerUrl)
        parcel.writeString(inviteUrl)
        parcel.writeString(completeInfo)
        parcel.writeString(brandName)
    }

    /**
     * As a companion object named CREATOR, this becomes the static CREATOR field that Android's
     * Parcelable machinery looks up on the class.
     */
    companion object CREATOR : Parcelable.Creator<CommonConfigEntity> {
        override fun createFromParcel(parcel: Parcel): CommonConfigEntity {
            // Passes all thirteen arguments, so no defaults apply here. The !! reads match the
            // non-null properties, which writeToParcel always writes as non-null strings.
            return CommonConfigEntity(
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<CommonConfigEntity?> {
            return arrayOfNulls(size)
        }
    }
}
