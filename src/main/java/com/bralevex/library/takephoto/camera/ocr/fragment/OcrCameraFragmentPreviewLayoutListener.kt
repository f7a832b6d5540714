/*
 * Sizes the preview container once the image view has been measured, applies the configured border
 * background, and reveals the shutter button and image view, then unregisters itself so this runs
 * only once.
 */
package com.bralevex.library.takephoto.camera.ocr.fragment

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralevex.library.takephoto.camera.R

class OcrCameraFragmentPreviewLayoutListener(
    private val imageView: ImageView,
    private val fragment: OcrCameraFragment
) : ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The fragment's mView must be set before layout finishes, or each !! below throws.
     */
    override fun onGlobalLayout() {
        // 设置预览尺寸
        val previewRoot =
            fragment.mView!!.findViewById<ConstraintLayout>(R.id.preview_root)
        val layoutParams = previewRoot.layoutParams
        // Width is 5/3 of the measured height; for example, a height of 600 gives a width of 1000.
        layoutParams.width = (imageView.measuredHeight * 1.0f * (5f / 3)).toInt()
        previewRoot.layoutParams = layoutParams

        // 设置背景
        fragment.mView!!
            .findViewById<ImageView>(R.id.ocr_camera_border)
            .setBackgroundResource(fragment.args.config.ocrImgResBorder)

        fragment.mView!!
            .findViewById<ImageButton>(R.id.camera_shutter_btn)
            .visibility = View.VISIBLE
        imageView.visibility = View.VISIBLE
        // Without removal, each later layout pass would reset the width and background again.
        imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
