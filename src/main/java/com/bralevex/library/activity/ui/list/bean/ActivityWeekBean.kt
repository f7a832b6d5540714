/*
 * Holds a time string and a status code, both nullable.
 */
package com.bralevex.library.activity.ui.list.bean

data class ActivityWeekBean(
    val time: String?,
    val status: Int?
)
