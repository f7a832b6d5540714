package com.bralevex.library.covid.config

/**
 * 健康申报中“本人及家属是否有症状”选项的状态：1 有，0 无；
 * 未选择时为空或负数（-1 可见未选，-2 未填写）
 */
object CovidReportCheckStatus {

    /**
     * 是否未选择
     */
    @JvmStatic
    fun isDriverFamilySymptomEmpty(status: Int?): Boolean = status == null || status < 0
}
