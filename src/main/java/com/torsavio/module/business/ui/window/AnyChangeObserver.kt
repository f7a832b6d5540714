/*
 * Refreshes the overlay button's work status whenever the observed LiveData emits any value.
 */
package com.torsavio.module.business.ui.window

import androidx.lifecycle.Observer

object AnyChangeObserver : Observer<Any> {
    override fun onChanged(t: Any?) {
        FloatWindowManager.refreshStatus()
    }

}
