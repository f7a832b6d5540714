/*
 * Runnable that shows its message through ToastNotifier, passing 3 as the second argument.
 */
package com.dorrenor.ordermodule

import com.dorrenor.widget.toast.ToastNotifier

class OrderDetailStateErrorToast(private val message: String): Runnable {
    override fun run() {
        ToastNotifier.show(message, 3)
    }
}
