/*
 * Holds a bottom bar's label text and whether the price is shown.
 */
package com.dorrenor.ordermodule.presenter.operate

data class BottomBarInfo(
    val content: String,
    val showPrice: Boolean,
) {
    override fun toString(): String = "BottomBar(content=$content, showPrice=$showPrice)"
}
