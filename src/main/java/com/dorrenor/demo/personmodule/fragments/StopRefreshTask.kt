/*
 * Runnable that, when run, turns off the given SwipeRefreshLayout's refreshing spinner.
 */
package com.dorrenor.demo.personmodule.fragments

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

internal class StopRefreshTask(private val layout: SwipeRefreshLayout) : Runnable {
    override fun run() {
        layout.isRefreshing = false
    }
}
