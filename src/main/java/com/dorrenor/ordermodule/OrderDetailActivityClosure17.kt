package com.dorrenor.ordermodule

import androidx.constraintlayout.widget.Group

class OrderDetailActivityClosure17(private val group: Group, private val listener: (() -> Unit)?): () -> Unit {

    override fun invoke() {
        listener?.invoke()
    }
}
