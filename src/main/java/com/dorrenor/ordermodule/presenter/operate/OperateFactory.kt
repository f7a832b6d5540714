/*
 * Maps an integer operation type to a step resolver, creating each one once and caching it per
 * type inside a process-wide singleton factory.
 */
package com.dorrenor.ordermodule.presenter.operate

import android.content.Context
import android.util.SparseArray
import com.dorrenor.ordermodule.R

class OperateFactory private constructor() {

    private var operate: OrderDetailResolver? = null
    private val operateCache = SparseArray<OrderDetailResolver>()

    /**
     *提供操作类
     */
    fun getOperate(ctx: Context, opsType: Int): OrderDetailResolver {
        // A cached resolver keeps the Context and resolved strings from its first request, so a
        // later Context passed for the same type is ignored.
        val cached = operateCache[opsType]
        cached?.let {
            return cached
        }

        // Any other type, such as 8, gets the state-error hint with shouldFinish false, and that
        // resolver is cached like the rest.
        val newInstance = when (opsType) {
            1 -> ArriveStartPointOperate(ctx)

            2 -> PickUpPassengerOperate(ctx)

            3 -> ArriveDestinationOperate(ctx)

            4 -> SendBillOperate(ctx)

            // Types 5, 6 and 7 share one close-order hint with shouldFinish set.
            5, 6, 7 -> HintOperate(
                ctx.getString(R.string.str_system_close_order_hint),
                shouldFinish = true
            )

            9 -> HintOperate(
                ctx.getString(R.string.str_system_cancel_order_hint),
                shouldFinish = true
            )

            else -> HintOperate(ctx.getString(R.string.str_order_state_error), false)
        }
        operate = newInstance
        operateCache.put(opsType, operate)
        return newInstance
    }

    companion object {
        private var instance: OperateFactory? = null

        @JvmStatic
        fun getInstance(): OperateFactory {
            return instance ?: synchronized(this) {
                instance ?: OperateFactory().also { instance = it }
            }
        }
    }
}
