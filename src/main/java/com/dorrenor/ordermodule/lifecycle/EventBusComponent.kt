/*
 * Binds the given target to the default EventBus for the owner's lifetime. The target is
 * registered on create and unregistered on destroy, so its subscriber methods get events only in
 * between.
 */
package com.dorrenor.ordermodule.lifecycle

import androidx.lifecycle.LifecycleOwner
import com.torsavio.module.basecommon.lifecycle.DefaultLifeCycleComponent
import org.greenrobot.eventbus.EventBus

/**
 * @description EventBus生命周期绑定
 */
class EventBusComponent : DefaultLifeCycleComponent {

    private val target: Any

    constructor(target: Any) : super() {
        this.target = target
    }

    companion object {}

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // EventBus throws if the same subscriber is registered twice, so this check keeps a
        // repeated onCreate harmless.
        if (!EventBus.getDefault().isRegistered(target)) {
            EventBus.getDefault().register(target)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        if (EventBus.getDefault().isRegistered(target)) {
            EventBus.getDefault().unregister(target)
        }
    }
}
