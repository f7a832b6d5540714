package com.bralevex.library.login

import com.bralevex.library.RxFunction

object CountdownRemaining : RxFunction<Long, Long> {
    override fun apply(takeValue: Long): Long {
        return 60 - takeValue
    }
}
