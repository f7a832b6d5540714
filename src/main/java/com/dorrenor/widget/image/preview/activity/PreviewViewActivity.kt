/*
 * Shows a full-screen image preview whose content comes from a loader the caller passes in. start
 * stores the loader in the companion before launching the activity, and onCreate hands it the
 * preview view once the layout is set. On entry the preview's background fades in. finish fades
 * `background` out first and only closes the activity, with no transition, when that fade ends.
 */
package com.dorrenor.widget.image.preview.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorrenor.widget.R
import com.dorrenor.widget.image.preview.PreviewImageView
import com.bralevex.library.SystemBarColorHelper
import kotlinx.android.synthetic.main.activity_preview_layout.*

class PreviewViewActivity: Activity() {

    companion object {
        /**
         * Static slot that carries the loader from start to onCreate. onCreate reads it but never
         * clears it, so it keeps the last loader passed.
         */
        private var pendingLoader: ((PreviewImageView) -> Unit)? = null

        fun start(context: Context, load: (PreviewImageView) -> Unit) {
            pendingLoader = load
            context.startActivity(
                Intent(context,PreviewViewActivity::class.java)
            )
        }
    }

    private var animator: ObjectAnimator? = null

    override fun finish() {
        // The entry animation is stored in this same field, so a finish request during the 200 ms
        // entry fade is dropped, as is a repeated request during the exit fade.
        if (animator?.isRunning == true) return
        animator = ObjectAnimator.ofFloat(background, "alpha", background.alpha, 0f)
        animator?.duration = 200
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // Calls the base finish directly, because calling finish() here would re-enter
                // this override and start another fade.
                super@PreviewViewActivity.finish()
                overridePendingTransition(0, 0)
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {

            }

        })
        animator?.start()
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        SystemBarColorHelper.setBarStyle(this, true, false)

        setContentView(R.layout.activity_preview_layout)

        pendingLoader?.let { load ->
            load(findViewById(R.id.preview_image))
        }

        findViewById<PreviewImageView>(R.id.preview_image).setOnClickListener {
            finish()
        }

        val enterAnimImageView = findViewById<PreviewImageView>(R.id.preview_image)

        // Posted so the fade starts on a later main-thread pass, after the content view has been
        // attached.
        enterAnimImageView.post {
            enterAnimImageView.alpha = 1f
            animator = ObjectAnimator.ofFloat(enterAnimImageView.background, "alpha", 0f, 1f)
            animator!!.duration = 200
            animator!!.start()
        }

    }
}
