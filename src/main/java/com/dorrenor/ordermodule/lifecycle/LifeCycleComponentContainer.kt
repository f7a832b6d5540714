/*
 * Fans out lifecycle callbacks to components registered under string tags. Components are stored
 * with add or addAll, and each create, start, resume, pause, stop and destroy event is then
 * forwarded to every stored component. Only create, start, stop and destroy are logged. refresh
 * triggers onRefresh on a single component by tag.
 */
package com.dorrenor.ordermodule.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.bralevex.library.log.LogUtil

class LifeCycleComponentContainer<T : LifeCycleComponent> : DefaultLifecycleObserver {

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        components.values.forEach { it.onPause(owner) }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        components.values.forEach { it.onResume(owner) }
    }

    private var logTag = "OrderFlowSyncOperator"
    /**
     * mutableMapOf keeps insertion order, so components get callbacks in the order first added,
     * and re-adding a tag replaces the component but keeps its place.
     */
    private val components = mutableMapOf<String, LifeCycleComponent>()

    fun addAll(map: Map<String, T>) {
        // Entries in map replace any component already stored under the same tag.
        components.putAll(map)
    }

    override fun onCreate(owner: LifecycleOwner) {
        LogUtil.d(logTag, "onCreate")
        components.entries.forEach {
            if (components.containsKey(it.key)) {
                it.value.onCreate(owner)
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        LogUtil.d(logTag, "onDestroy")
        components.entries.forEach {
            if (components.containsKey(it.key)) {
                it.value.onDestroy(owner)
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        LogUtil.d(logTag, "onStart")
        components.entries.forEach {
            if (components.containsKey(it.key)) {
                it.value.onStart(owner)
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        LogUtil.d(logTag, "onStop")
        components.entries.forEach {
            if (components.containsKey(it.key)) {
                it.value.onStop(owner)
            }
        }
    }

    fun add(tag: String, item: T) {
        components[tag] = item
    }

    fun refresh(tag: String) {
        // An unknown tag does nothing.
        components[tag]?.onRefresh()
    }

}
