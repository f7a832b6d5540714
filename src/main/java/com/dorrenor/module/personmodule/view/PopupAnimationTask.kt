package com.dorrenor.module.personmodule.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View

// Slides the content in or out; when closing, fades the background and dismisses the popup at the end.
internal class PopupAnimationTask(
    private val popup: BillFilterPopupWindow,
    private val view: View,
    private val show: Boolean
) :
    Runnable {

    override fun run() {
        // The height is read when the task runs, so the view must already be laid out; a height of
        // 0 gives a start and end of 0, so nothing moves.
        val height = this.view.height
        // Opening slides from one height above to 0, closing goes the other way; for a height of
        // 400, opening runs -400 to 0 and closing runs 0 to -400.
        val translations =
            floatArrayOf(
                (if (this.show) (-height).toFloat() else 0f),
                (if (this.show) 0f else (-height).toFloat())
            )
        val animator = ValueAnimator.ofFloat(*translations)
        animator.duration = 300L
        animator.repeatCount = 0
        animator.addUpdateListener(PopupAnimUpdateListener())
        animator.addListener(PopupAnimEndListener())
        animator.start()
    }

    private inner class PopupAnimUpdateListener : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animation: ValueAnimator) {
            val result = animation.animatedValue as Float
            // This sets the absolute y in the parent, not a translation.
            view.y = result
            if (!this@PopupAnimationTask.show)
                // Alpha is one minus the offset divided by the 300 ms duration: an offset of -150
                // gives 0.5.
                popup.backgroundView?.alpha = (1 - Math.abs(result) / animation.duration)

        }
    }

    private inner class PopupAnimEndListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            // The popup is dismissed only after the slide-out ends, so the content stays visible
            // while it moves.
            if (!this@PopupAnimationTask.show) popup.dismissPopup()
        }
    }
}
