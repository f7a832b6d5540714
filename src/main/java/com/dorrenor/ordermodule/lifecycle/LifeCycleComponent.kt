/*
 * Adds a manual refresh hook to the androidx lifecycle observer callbacks.
 */
package com.dorrenor.ordermodule.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver

interface LifeCycleComponent : DefaultLifecycleObserver{

    fun onRefresh()
}
