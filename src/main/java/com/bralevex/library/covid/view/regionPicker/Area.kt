/*
 * Moshi-deserialized picker entry whose id is its parent id followed by a, so areas nest under
 * cities.
 */
package com.bralevex.library.covid.view.regionPicker

import com.squareup.moshi.JsonClass
import com.bralevex.library.PickerItem

@JsonClass(generateAdapter = true)
data class Area(
    var a: String? = null,
    var n: String? = null,
    var p: String? = null,
    var y: String? = null
) : PickerItem {
    override fun getPickerViewText(): String {
        return n.orEmpty()
    }

    override fun getId(): String {
        // Null parts concatenate as the text null, not as empty strings.
        return p + y + a
    }

    override fun getParentId(): String {
        return p + y
    }
}
