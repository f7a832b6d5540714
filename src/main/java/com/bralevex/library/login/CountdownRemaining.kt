/*
 * Turns an elapsed tick count into seconds left: tick 0 gives 60, tick 60 gives 0.
 */
package com.bralevex.library.login

import io.reactivex.functions.Function

object CountdownRemaining : Function<Long, Long> {
    override fun apply(takeValue: Long): Long {
        return 60 - takeValue
    }
}
