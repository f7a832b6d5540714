/*
 * Callable action that zooms the map to frame the order's start point and destination, running
 * only when ifBothNotNull passes both points and navController is non-null.
 */
package com.dorrenor.ordermodule.presenter.operate

import com.torsavio.module.basecommon.extens.ifBothNotNull

class OrderMapControlZoomToEndpoints(private val control: OrderMapControl) : () -> Unit{
    override fun invoke() {
        control.startPoint.ifBothNotNull(control.destination) {start, end->
            control.navController?.let {
                it.zoomAnimation(listOf(start, end))
            }
        }
    }
}
