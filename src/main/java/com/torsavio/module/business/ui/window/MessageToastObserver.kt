/*
 * Brings the app to the front, then shows each received message as a toast.
 */
package com.torsavio.module.business.ui.window

import android.content.Context

import androidx.lifecycle.Observer

import com.dorrenor.widget.toast.ToastNotifier

class MessageToastObserver(private val context: Context) : Observer<String> {
    override fun onChanged(t: String) {
        FloatWindowManager.bringAppToFront(context)
        ToastNotifier.show(t, 3)
    }

}
