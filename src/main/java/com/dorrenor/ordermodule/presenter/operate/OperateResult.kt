/*
 * Wraps either a success payload or an error, never both; state tells which of the two fields is
 * non-null.
 */
package com.dorrenor.ordermodule.presenter.operate

import com.torsavio.module.basecommon.response.order.OrderDetail

class OperateResult {
    val state: Int
    val success: SuccessPayload<OrderDetail>?
    val error: ErrorResult?

    constructor(success: SuccessPayload<OrderDetail>) {
        state = SUCCESS
        this.success = success
        error = null
    }

    constructor(error: ErrorResult) {
        state = ERROR
        this.success = null
        this.error = error
    }

    companion object {
        /**
         * Check state against these constants before reading success or error.
         */
        const val ERROR: Int = 0
        const val SUCCESS: Int = 1
    }
}
