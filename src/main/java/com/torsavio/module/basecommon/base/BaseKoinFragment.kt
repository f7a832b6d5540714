/*
 * Fragment base exposing an LxApi resolved lazily from Koin on first read; onDestroyView only
 * defers to the superclass.
 */
package com.torsavio.module.basecommon.base

import com.torsavio.module.basecommon.LxApi
import com.bralevex.library.baselibrary.base.BaseFragment
import org.koin.android.ext.android.inject

open class BaseKoinFragment : BaseFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    val lxApi: LxApi by inject()
}
