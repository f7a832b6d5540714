/*
 * Applies each animated x value from the snap animation to the overlay's layout parameters, then
 * redraws the overlay.
 */
package com.torsavio.module.business.ui.window

import android.animation.ValueAnimator

object AnimatedXListener : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        FloatWindowManager.layoutParams?.x = animation.animatedValue as Int
        FloatWindowManager.updateLayout()
    }

}
