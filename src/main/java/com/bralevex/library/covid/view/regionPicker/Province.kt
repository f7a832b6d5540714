/*
 * Province record decoded from JSON that acts as a flat picker entry, keyed by its province field.
 */
package com.bralevex.library.covid.view.regionPicker

import com.squareup.moshi.JsonClass
import com.bralevex.library.PickerItem

@JsonClass(generateAdapter = true)
data class Province(var name: String? = null, var province: String? = null) : PickerItem {

    override fun getId(): String? {
        return province
    }

    override fun getParentId(): String? {
        return null
    }

    override fun getPickerViewText(): String {
        // A null name shows as empty text.
        return name ?: ""
    }
}
