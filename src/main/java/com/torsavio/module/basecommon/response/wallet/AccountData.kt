/*
 * Holds a wallet account's amounts, freeze state and bound bank card and Alipay details as
 * nullable strings that Moshi reads from the JSON keys named in each annotation. Implementing
 * Parcelable lets the object be passed between Android components.
 */
package com.torsavio.module.basecommon.response.wallet

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

data class AccountData(
    //账户状态
    @Json(name = "freeze") var freeze: String? = null,
    //冻结金额
    @Json(name = "frozenAmount") var frozenAmount: String? = null,
    //账户总金额
    @Json(name = "amount") var amount: String? = null,
    //账户可用余额
    @Json(name = "canDraw") var canDraw: String? = null,
    //银行名称
    @Json(name = "bankName") var bankName: String? = null,
    //银行卡账号
    @Json(name = "bankCardNo") var bankCardNo: String? = null,
    //银行编码
    @Json(name = "bankCode") var bankCode: String? = null,
    //支付宝账号
    @Json(name = "alipayLoginId") var alipayLoginId: String? = null
) : Parcelable {


    /**
     * 是否绑定支付宝账号
     */
    fun isBindAccount(): Boolean {
        // A null, empty or whitespace-only id counts as not bound.
        return !alipayLoginId.isNullOrBlank()
    }

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Strings are stored by position only, so this order must match the constructor argument
        // order in createFromParcel; otherwise values land in the wrong fields without any error.
        parcel.writeString(freeze)
        parcel.writeString(frozenAmount)
        parcel.writeString(amount)
        parcel.writeString(canDraw)
        parcel.writeString(bankName)
        parcel.writeString(bankCardNo)
        parcel.writeString(bankCode)
        parcel.writeString(alipayLoginId)
    }

    companion object CREATOR : Parcelable.Creator<AccountData> {
        /**
         * Reads back eight strings in write order; null fields come back as null.
         */
        override fun createFromParcel(parcel: Parcel) = AccountData(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<AccountData>(size)
    }
}
