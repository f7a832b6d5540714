/*
 * Observer that shows each emitted string as a toast, passing 3 as the second argument.
 */
package com.torsavio.module.business.presenters

import androidx.lifecycle.Observer
import com.dorrenor.widget.toast.ToastNotifier

object ToastMessageHandler : Observer<String> {
    override fun onChanged(t: String) {
        ToastNotifier.show(t, 3)
    }
}
