package com.bralevex.library.activity.view.progress

/**
 * 目标进度条所需的数据（活动条目实现）
 */
interface TargetProgressInfo {

    /**
     * 刻度显示的目标与奖励
     */
    fun data(): MutableList<TargetAndReward>

    /**
     * 总进度
     */
    fun totalProgress(): Int

    /**
     * 当前进度
     */
    fun currentProgress(): Int

    /**
     * 是否可用（不可用时进度条置灰）
     */
    fun enable(): Boolean

    /**
     * 司机当前的取消率
     */
    fun driverCurrentCancelRate(): Float

    /**
     * 司机当前的进度信息（在线时长、完单数、阶梯、取消率、签到）
     */
    fun driverCurrentProgressInfo(): DriverCurrentProgressInfo

    /**
     * 是否显示取消率的进度点
     */
    fun showCancelRateProgressPoint(): Boolean

    /**
     * 标定字体颜色
     */
    fun calibrationColor(): Int
}
