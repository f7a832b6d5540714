package com.bralevex.library.location.common.extens

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * 只接收一次数据的监听，收到后自动移除
 */
fun <T> LiveData<T>.observeOnce(observer: Observer<T>) {
    observeForever(object : Observer<T> {
        override fun onChanged(t: T) {
            removeObserver(this)
            observer.onChanged(t)
        }
    })
}
