/*
 * Refreshes the overlay button's work status whenever the observed boolean LiveData changes.
 */
package com.torsavio.module.business.ui.window

import androidx.lifecycle.Observer

object BooleanChangeObserver : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        FloatWindowManager.refreshStatus()
    }

}
