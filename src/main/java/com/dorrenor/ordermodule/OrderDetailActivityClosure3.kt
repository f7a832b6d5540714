package com.dorrenor.ordermodule

import com.dorrenor.widget.toast.ToastNotifier

class OrderDetailActivityClosure3(private val message: String): Runnable {
    override fun run() {
        ToastNotifier.show(message, 3)
    }
}
