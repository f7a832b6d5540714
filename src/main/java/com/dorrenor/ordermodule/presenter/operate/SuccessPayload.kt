/*
 * Pairs a target page tag with the detail to hand that page, generic over the detail type.
 */
package com.dorrenor.ordermodule.presenter.operate

data class SuccessPayload<T>(
    val pageTag: String,
    val detail: T,
) {
    override fun toString(): String = "Success(pageTag=$pageTag, detail=$detail)"
}
