package com.bralevex.library.login

import io.reactivex.functions.Function as RxFunction

object CountdownRemaining : RxFunction<Long, Long> {
    override fun apply(takeValue: Long): Long {
        return 60 - takeValue
    }
}
