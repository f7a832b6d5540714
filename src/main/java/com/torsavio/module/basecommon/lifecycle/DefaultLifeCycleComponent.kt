/*
 * Base lifecycle observer whose callbacks only write a debug line under one shared tag, naming the
 * concrete subclass through its runtime class name. Subclasses override a callback, call super to
 * keep that line, and then add their own work.
 */
package com.torsavio.module.basecommon.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.bralevex.library.log.LogUtil

open class DefaultLifeCycleComponent : DefaultLifecycleObserver, RefreshCallback {

    companion object {
        private var TAG = "LifeCycleComponent"
    }

    override fun onCreate(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onCreate - ${javaClass.simpleName}")
    }

    override fun onStart(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onStart - ${javaClass.simpleName}")
    }

    override fun onResume(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onResume - ${javaClass.simpleName}")
    }

    override fun onPause(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onPause - ${javaClass.simpleName}")
    }

    override fun onStop(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onStop - ${javaClass.simpleName}")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onDestroy - ${javaClass.simpleName}")
    }

    /**
     * The container's refreshComponent looks up a component by tag and calls this; the default
     * only logs.
     */
    override fun onRefresh() {
        LogUtil.d(TAG, "onRefresh - ${javaClass.simpleName}")
    }
}
