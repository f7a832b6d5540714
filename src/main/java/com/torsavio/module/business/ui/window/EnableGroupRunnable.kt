/*
 * Re-enables the overlay button once its short post-tap lockout ends.
 */
package com.torsavio.module.business.ui.window

object EnableGroupRunnable : Runnable {
    override fun run() {
        FloatWindowManager.suspendLayout?.isEnabled = true
    }

}
