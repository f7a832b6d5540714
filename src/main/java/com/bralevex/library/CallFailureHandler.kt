package com.bralevex.library

import java.io.IOException

/**
 * Releases the session under its store's lock when an I/O error is reported.
 */
internal class CallFailureHandler(
    private val owner: ResourceStore.Session,
    private val index: Int,
) : (IOException) -> Unit {
    override fun invoke(it: IOException) {
        synchronized(owner.`this$0`) {
            owner.release()
        }
    }
}
