/*
 * Holds a list of rule strings in a property that can be replaced.
 */
package com.bralevex.library.activity.ui.detail.bean

data class ActivityDetailsBean(
    var rules: ArrayList<String>
)
