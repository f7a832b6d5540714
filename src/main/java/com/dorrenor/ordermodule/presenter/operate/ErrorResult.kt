/*
 * Carries a failure message plus the shouldFinish flag passed through from HintOperate.
 */
package com.dorrenor.ordermodule.presenter.operate

data class ErrorResult(
    val errMsg: String,
    val shouldFinish: Boolean,
) {
    override fun toString(): String = "Error(errMsg=$errMsg, shouldFinish=$shouldFinish)"
}
