/*
 * Abstract base for order-detail map fragments; it injects an LxApi and turns a string tag into a
 * concrete map fragment.
 */
package com.dorrenor.ordermodule.fragments

import com.torsavio.module.basecommon.LxApi
import com.dorrenor.ordermodule.contract.OrderDetailView
import com.bralevex.library.baselibrary.base.BaseFragment

import org.koin.android.ext.android.inject

abstract class BaseMapFragment : BaseFragment(), OrderDetailView {
    /**
     * Koin resolves this lazily on first access, so a missing binding fails at first use.
     */
    val lxApi: LxApi by inject()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun createByTag(tag: String): BaseMapFragment? {
            // Only this exact, case-sensitive tag gives a fragment; any other tag returns null.
            if ("OrderBDMapFragment" == tag) {
                return OrderBDMapFragment.newInstance()
            }
            return null
        }
    }
}
