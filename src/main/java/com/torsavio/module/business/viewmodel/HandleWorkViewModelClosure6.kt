package com.torsavio.module.business.viewmodel

import android.app.Dialog
import com.dmap.api.Consumer
import com.dmap.api.Disposable

internal class HandleWorkViewModelClosure6<T>(private val dialog: Dialog?) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        dialog?.show()
    }
}
