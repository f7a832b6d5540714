package com.bralevex.library.covid.entity

/**
 * 健康申报规则：各申报项是否需要填写（1 必填，其余不显示），以及城市自定义的申报项
 */
data class HealthReportRuleBean(
    /**
     * 规则id
     */
    var id: Long? = null,
    /**
     * 是否开启健康申报
     */
    var enable: Boolean? = null,
    /**
     * 固定申报项的规则
     */
    var rule: Rule? = null,
    /**
     * 自定义申报项（最多显示前三条）
     */
    var customRules: List<CustomRule>? = null
) {

    data class Rule(
        /** 佩戴口罩照片 */
        var maskPhoto: Int? = null,
        /** 健康码 */
        var healthCode: Int? = null,
        /** 健康码状态 */
        var healthCodeStatus: Int? = null,
        /** 场所码/行程码 */
        var visitRegisterCode: Int? = null,
        /** 核酸检测报告 */
        var nucleicAcidReport: Int? = null,
        /** 核酸检测日期 */
        var nucleicAcidDate: Int? = null,
        /** 疫苗接种凭证 */
        var vaccinationReport: Int? = null,
        /** 疫苗接种日期 */
        var vaccinationDate: Int? = null,
        /** 生活、作业场所公共卫生视频 */
        var disinfectionVideo: Int? = null,
        /** 活动地址 */
        var contactAddress: Int? = null,
        /** 详细地址 */
        var detailedAddress: Int? = null,
        /** 本人及家属是否有症状 */
        var driverFamilySymptom: Int? = null,
        /** 体温计照片 */
        var thermometerPhoto: Int? = null
    )

    data class CustomRule(
        /** 是否必填：1 必填 */
        var required: String? = null,
        var ruleName: String? = null,
        var ruleDesc: String? = null,
        var ruleField: String? = null,
        /** 是否回填上次的内容：1 回填 */
        var fill: String? = null
    )
}
