/*
 * Holds the editable fields of an epidemic-prevention report and lets the whole object travel
 * through an Android Parcel. Most fields are nullable strings, plus one nullable Int and an
 * optional list of CustomRules. writeToParcel writes the fields in constructor order, and the
 * Parcel constructor reads them back in exactly that order. Both must change together whenever a
 * field is added, removed or moved.
 */
package com.bralevex.library.covid.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 防疫信息编辑
 *
 */
data class CovidReportEditRequestBean(

    /**
     *  口罩照片
     */
    var maskPhoto: String? = null,

    var temperature: String? = null,

    var contactAddress: String? = null,

    /**
     * 详细地址
     */
    var detailedAddress: String? = null,

    /**
     * 微信消毒-五杀间
     */
    var disinfectionVideo:String? = null,

    /**
     * 1=北京
     * 2=外地北京
     */
    var healthCode: String? = null,

    /**
     * 健康码状态
     * 1=绿码
     * 2=黄码
     * 3=红码
     */
    var healthCodeStatus: String? = null,

    /**
     *  核酸检测时间
     */
    var nucleicAcidDate: String? = null,

    /**
     *  核酸检测报告
     */
    var nucleicAcidReport: String? = null,


    /**
     *  疫苗接种时间
     */
    var vaccinationDate: String? = null,

    /**
     * 疫苗接种报告
     */
    var vaccinationReport: String? = null,

    /**
     *  来访登记码
     */
    var visitRegisterCode: String? = null,

    /**
     *  司机家里是否有人发热
     */
    var driverFamilySymptom:Int? = null,

    /**
     * 上报类型日常报备 和 返京上报
     */
    var reportType: String? = null,

    /**
     * 省
     */
    var province: String? = null,
    /**
     *  市
     */
    var city: String? = null,
    /**
     * 区
     */
    var area: String? = null,
    /**
     * 街道
     */
    var street: String? = null,

    var reportDate: String? = null,

    var thermometerPhotoUrl: String? = null,

    var customRules: List<CustomRules>? = null
) :Parcelable {

    /**
     * The reset is stored on the object, so once this has been called, later reads and
     * writeToParcel see null instead of -2.
     */
    fun getNewDriverFamilySymptom():Int?{
        // -2 marks an unedited value and is cleared before use
        if(driverFamilySymptom == -2){
            driverFamilySymptom = null
        }
        return driverFamilySymptom
    }

    data class CustomRules  (

        var ruleName: String? = null,

        var ruleDesc: String? = null,

        var ruleField: String? = null,

        var ruleValue: String? = null,

        var fill: String? = null) :Parcelable{

        /**
         * Reads the five strings in the order writeToParcel writes them; a null string comes back
         * as null.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        ) {
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(ruleName)
            parcel.writeString(ruleDesc)
            parcel.writeString(ruleField)
            parcel.writeString(ruleValue)
            parcel.writeString(fill)
        }

        /**
         * The outer class also calls this directly when it rebuilds the rules list.
         */
        companion object CREATOR : Parcelable.Creator<CustomRules> {
            override fun createFromParcel(parcel: Parcel): CustomRules {
                return CustomRules(parcel)
            }

            override fun newArray(size: Int): Array<CustomRules?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Mirrors writeToParcel step for step: twelve strings, the flagged driverFamilySymptom, seven
     * more strings, then the flagged rules list. Any mismatch shifts every later read.
     */
    constructor(parcel: Parcel) : this(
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
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) {
            // The size follows the presence flag. Each rule is then read inline with no type
            // header, matching the rule's own writeToParcel calls.
            val size = parcel.readInt()
            val rules = ArrayList<CustomRules>(size)
            repeat(size) {
                rules.add(CustomRules.CREATOR.createFromParcel(parcel))
            }
            rules
        } else null
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(maskPhoto)
        parcel.writeString(temperature)
        parcel.writeString(contactAddress)
        parcel.writeString(detailedAddress)
        parcel.writeString(disinfectionVideo)
        parcel.writeString(healthCode)
        parcel.writeString(healthCodeStatus)
        parcel.writeString(nucleicAcidDate)
        parcel.writeString(nucleicAcidReport)
        parcel.writeString(vaccinationDate)
        parcel.writeString(vaccinationReport)
        parcel.writeString(visitRegisterCode)
        // A nullable Int is stored as a presence flag followed by the value. For example, 3
        // becomes the ints 1 and 3, and null becomes a single 0, which the constructor's readInt
        // check turns back into null.
        if(driverFamilySymptom!=null){
            parcel.writeInt(1)
            parcel.writeInt(driverFamilySymptom!!)
        }else{
            parcel.writeInt(0)
        }
        parcel.writeString(reportType)
        parcel.writeString(province)
        parcel.writeString(city)
        parcel.writeString(area)
        parcel.writeString(street)
        parcel.writeString(reportDate)
        parcel.writeString(thermometerPhotoUrl)
        // The list uses the same flag scheme. Two rules become 1, 2, then the five strings of each
        // rule; null becomes 0, and an empty list becomes 1, 0.
        if(customRules!=null){
            parcel.writeInt(1)
            val rules = customRules!!
            parcel.writeInt(rules.size)
            for (i in rules){
                i.writeToParcel(parcel,0)
            }
        }else{
            parcel.writeInt(0)
        }
    }

    /**
     * createFromParcel delegates to the Parcel constructor above, so reading always follows that
     * constructor's order.
     */
    companion object CREATOR : Parcelable.Creator<CovidReportEditRequestBean> {
        override fun createFromParcel(parcel: Parcel): CovidReportEditRequestBean {
            return CovidReportEditRequestBean(parcel)
        }

        override fun newArray(size: Int): Array<CovidReportEditRequestBean?> {
            return arrayOfNulls(size)
        }
    }
}
