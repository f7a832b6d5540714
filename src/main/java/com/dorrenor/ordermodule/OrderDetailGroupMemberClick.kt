/*
 * Forwards an invocation to the optional listener; a null listener makes it a no-op.
 */
package com.dorrenor.ordermodule

import androidx.constraintlayout.widget.Group

class OrderDetailGroupMemberClick(private val group: Group, private val listener: (() -> Unit)?): () -> Unit {

    override fun invoke() {
        listener?.invoke()
    }
}
