/*
 * Moshi-deserialized picker entry one level above Area: its id p + y equals an Area's parent id,
 * and p is its own parent id.
 */
package com.bralevex.library.covid.view.regionPicker

import com.squareup.moshi.JsonClass
import com.bralevex.library.PickerItem

@JsonClass(generateAdapter = true)
data class City(
    var n: String? = null,
    var p: String? = null,
    var y: String? = null
) : PickerItem {

    override fun getId(): String {
        return p + y
    }

    override fun getParentId(): String? {
        return p
    }

    override fun getPickerViewText(): String {
        return n.orEmpty()
    }
}
