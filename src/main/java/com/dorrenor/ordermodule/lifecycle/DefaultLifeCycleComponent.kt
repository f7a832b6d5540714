/*
 * Logs each androidx lifecycle callback, plus onRefresh, at debug level under one shared tag,
 * adding the runtime class name so each line shows which subclass fired; subclasses that override
 * a callback call super to keep that log line.
 */
package com.dorrenor.ordermodule.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.bralevex.library.log.LogUtil

open class DefaultLifeCycleComponent:LifeCycleComponent, DefaultLifecycleObserver {

    companion object {
        /**
         * Lives in the companion object, so every instance and every subclass logs under this same
         * tag.
         */
        private var logTag = "LifeCycleComponent"
    }

    override fun onCreate(owner: LifecycleOwner) {
        LogUtil.d(logTag,"onCreate - ${this::class.java.simpleName}")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        LogUtil.d(logTag,"onDestroy - ${this::class.java.simpleName}")
    }

    override fun onPause(owner: LifecycleOwner) {
        LogUtil.d(logTag,"onPause - ${this::class.java.simpleName}")
    }

    /**
     * This is not an androidx lifecycle event, so it only runs when some caller invokes it
     * directly.
     */
    override fun onRefresh() {
        LogUtil.d(logTag,"onRefresh - ${this::class.java.simpleName}")
    }

    override fun onResume(owner: LifecycleOwner) {
        LogUtil.d(logTag,"onResume - ${this::class.java.simpleName}")
    }

    override fun onStart(owner: LifecycleOwner) {
        LogUtil.d(logTag,"onStart - ${this::class.java.simpleName}")
    }

    override fun onStop(owner: LifecycleOwner) {
        LogUtil.d(logTag,"onStop - ${this::class.java.simpleName}")
    }


}
