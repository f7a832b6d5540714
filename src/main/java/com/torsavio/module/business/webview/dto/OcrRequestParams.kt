/*
 * Mutable holder of a type and url that is kept from code shrinking; it is not a data class, so it
 * has no generated equals.
 */
package com.torsavio.module.business.webview.dto

import androidx.annotation.Keep

@Keep
class OcrRequestParams(
    var type: String,

    var url: String
)
