/*
 * Lockable that forwards lock and unlock calls to a wrapped Lock, which is a new ReentrantLock by
 * default.
 */
package com.bralevex.library

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

open class SimpleLock(protected val lock: Lock = ReentrantLock()) : Lockable {
    override fun lock() {
        lock.lock()
    }

    override fun unlock() {
        lock.unlock()
    }
}
