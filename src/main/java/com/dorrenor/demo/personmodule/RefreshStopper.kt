/*
 * Turns off the refreshing spinner of one SwipeRefreshLayout when run, so that the stop can be
 * posted with a delay.
 */
package com.dorrenor.demo.personmodule

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

internal class RefreshStopper(private val layout: SwipeRefreshLayout) : Runnable {

    override fun run() {
        layout.isRefreshing = false
    }
}
