/*
 * Brings the app to the front whenever a non-null order arrives from the view model; null updates
 * are ignored.
 */
package com.torsavio.module.business.ui.window

import android.content.Context

import androidx.lifecycle.Observer

import com.torsavio.module.basecommon.response.order.OrderEntity

class OrderEntityObserver(private val context: Context) : Observer<OrderEntity> {

    override fun onChanged(t: OrderEntity?) {
        if (t != null) {
            FloatWindowManager.bringAppToFront(context)
        }
    }

}
