package com.bralevex.library

/**
 * 可加锁的对象
 */
interface Lockable {
    fun lock()

    fun unlock()
}
