/*
 * Moshi-parsed picker entry whose id chains four of its fields, and whose parent id is that same
 * chain without the last field t.
 */
package com.bralevex.library.covid.view.regionPicker

import com.squareup.moshi.JsonClass
import com.bralevex.library.PickerItem

// Short property names are the JSON keys of the asset file.
@JsonClass(generateAdapter = true)
data class Town(
    var n: String? = null,
    var t: String? = null,
    var a: String? = null,
    var y: String? = null,
    var p: String? = null
) : PickerItem {
    override fun getId(): String {
        // A null field puts the text "null" into the id.
        return "${p}${y}${a}${t}"
    }

    override fun getParentId(): String {
        return "${p}${y}${a}"
    }

    override fun getPickerViewText(): String {
        return n ?: ""
    }
}
