package com.bralevex.library.covid.entity

import androidx.annotation.DrawableRes

/**
 * 健康申报提交后的审核状态页数据：0 审核中，1 审核通过，2 审核未通过
 */
interface ReportFinish {

    /** 状态图标 */
    @DrawableRes
    fun iconRes(): Int

    /** 状态标题 */
    fun state(): String

    /** 状态说明 */
    fun stateDesc(): String

    /** 状态值 */
    fun status(): Int

    /** 可申诉（投诉）的次数 */
    fun complain(): Int = 0

    /** 审核备注 */
    fun remark(): String = ""
}
