/*
 * Keeps components in a map keyed by tag and passes the owner's lifecycle events on to them. Once
 * the container is observing an owner, create, start, stop and destroy reach every registered
 * component in the order they were inserted. Resume and pause are not passed on. Components are
 * added through register or addComponents, and refreshComponent reaches a single component by its
 * tag.
 */
package com.torsavio.module.basecommon.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.bralevex.library.log.LogUtil

class LifeCycleComponentContainer<T : RefreshCallback> : DefaultLifecycleObserver {

    private var TAG = "OrderFlowSyncOperator"

    /**
     * mutableMapOf gives an insertion-ordered map. Registering a tag that already exists replaces
     * the component in place and keeps its original position.
     */
    private val components = mutableMapOf<String, T>()

    override fun onCreate(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onCreate")
        for (e in components) {
            if (components.containsKey(e.key)) {
                e.value.onCreate(owner)
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onStart")
        for (e in components) {
            if (components.containsKey(e.key)) {
                e.value.onStart(owner)
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {

    }

    override fun onPause(owner: LifecycleOwner) {

    }

    override fun onStop(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onStop")
        for (e in components) {
            if (components.containsKey(e.key)) {
                e.value.onStop(owner)
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        LogUtil.d(TAG, "onDestroy")
        for (e in components) {
            if (components.containsKey(e.key)) {
                e.value.onDestroy(owner)
            }
        }
    }

    fun addComponents(map: Map<String, T>) {
        this.components.putAll(map)
    }

    fun register(tag: String, item: T) {
        components[tag] = item
    }

    fun refreshComponent(tag: String) {
        components[tag]?.onRefresh()
    }
}
