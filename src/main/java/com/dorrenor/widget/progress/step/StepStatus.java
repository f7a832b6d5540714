package com.dorrenor.widget.progress.step;

/**
 * 步骤状态
 */
public enum StepStatus {
    /** 已完成 */
    SELECTED,
    /** 进行中 */
    UNDERWAY,
    /** 未开始 */
    NORMAL
}
