/*
 * RxJava doOnSubscribe-style consumer that shows the given dialog once a subscription starts.
 */
package com.torsavio.module.business.viewmodel

import android.app.Dialog
import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable

internal class HandleWorkViewModelShowDialogOnSubscribe<T>(private val dialog: Dialog?) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        // With a null dialog, nothing happens.
        dialog?.show()
    }
}
