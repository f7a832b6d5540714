package com.dorrenor.widget.progress.step

/**
 * 带状态的步骤数据：title 显示为步骤标题，time 显示在标题下方
 */
interface StepStatusAware {
    val title: String
    val time: String?
    val status: StepStatus

    /** 转为 StepTrackingView 绘制用的 StepItem */
    fun toStepItem(): StepItem = object : StepItem {
        override fun getLabel(): String? = this@StepStatusAware.time
        override fun getDescription(): String = this@StepStatusAware.title
        override fun getStatus(): StepStatus = this@StepStatusAware.status
    }
}
