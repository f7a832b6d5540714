/*
 * Adds two callbacks taking the LifecycleOwner, beforeOnCreate and beforeOnDestroy, to
 * DefaultLifecycleObserver's callbacks.
 */
package com.bralevex.arch.mvp

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

interface ActivityLifeCycle : DefaultLifecycleObserver {

    fun beforeOnCreate(owner: LifecycleOwner)
    fun beforeOnDestroy(owner: LifecycleOwner)
}
