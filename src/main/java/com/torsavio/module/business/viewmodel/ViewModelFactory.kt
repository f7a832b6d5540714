/*
 * A saved-state ViewModel factory that builds no ViewModels: each create call, whatever its key or
 * class, throws IllegalArgumentException naming the requested class.
 */
package com.torsavio.module.business.viewmodel

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner

/**
 * defaultArgs seed the SavedStateHandle passed to create when nothing has been saved yet.
 */
class ViewModelFactory constructor(
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle ?= null
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }

}
