package com.bralevex.library.activity.view.item.constants

/**
 * 活动状态：1 未开始，2 进行中，6 待激活；3、5 已结束（其余结束类状态同样按已结束处理）
 */
object ActivityItemStatus {

    /** 未开始 */
    const val WAIT = 1

    /** 进行中 */
    const val IN = 2

    /** 已结束 */
    const val FINISH = 3

    /** 已结束（已结算） */
    const val SETTLED = 5

    /** 待激活 */
    const val WAIT_ACTIVATE = 6

    /**
     * 活动是否可用（未开始、进行中、待激活），不可用时置灰
     */
    @JvmStatic
    fun enable(status: Int?): Boolean = status == WAIT || status == IN || status == WAIT_ACTIVATE

    /**
     * 活动是否已结束
     */
    @JvmStatic
    fun finish(status: Int?): Boolean = status != null && !enable(status)
}
