package com.dorrenor.ordermodule.presenter.operate

import com.torsavio.module.basecommon.extens.ifBothNotNull

class OrderMapControlClosure4(private val control: OrderMapControl) : () -> Unit{
    override fun invoke() {
        ifBothNotNull(control.startPoint, control.destination) {start, end->
            control.navController?.let {
                it.showRoute(listOf(start, end))
            }
        }
    }
}
