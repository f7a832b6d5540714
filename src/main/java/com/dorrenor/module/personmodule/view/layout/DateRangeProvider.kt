package com.dorrenor.module.personmodule.view.layout

import java.util.Date

/**
 * 提供当前选择的时间范围
 */
interface DateRangeProvider {

    /**
     * 选择的开始时间
     */
    var selectedStartDate: Date?

    /**
     * 选择的结束时间
     */
    var selectedEndDate: Date?
}
