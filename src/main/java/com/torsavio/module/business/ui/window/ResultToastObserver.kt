/*
 * Brings the app to the front on every result update, even a null one, and shows the result's
 * message as a toast when there is one.
 */
package com.torsavio.module.business.ui.window

import android.content.Context

import androidx.lifecycle.Observer

import com.torsavio.module.business.model.entity.ResultEntity
import com.dorrenor.widget.toast.ToastNotifier

class ResultToastObserver(private val context: Context) : Observer<ResultEntity> {

    override fun onChanged(t: ResultEntity?) {
        FloatWindowManager.bringAppToFront(context)
        t?.msg?.let {
            ToastNotifier.show(it, 3)
        }
    }

}
