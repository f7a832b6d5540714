/*
 * Shows a captured image and lets the user accept it, retake it, or view it larger, all from the
 * single config passed in through navigation arguments. Accepting sends the image URI back to the
 * calling activity and finishes it. Retaking goes back to the camera screen with that same config.
 */
package com.bralevex.library.takephoto.camera.ocr.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.dorrenor.widget.glide.ImageLoader
import com.dorrenor.widget.image.preview.activity.PreviewViewActivity
import com.bralevex.library.takephoto.camera.R
import com.bralevex.library.takephoto.camera.navigateSafe

class OcrGalleryFragment : Fragment() {
    /**
     * The config is read lazily from the fragment's navigation arguments, so it is only available
     * once the fragment has been started through navigation.
     */
    private val args: OcrGalleryFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ocr_gallery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        args.config
        // A null imgUri reaches the loader as a null string rather than stopping here.
        ImageLoader.loadCenterCrop(view.findViewById<ImageView>(R.id.gallery_img), args.config.imgUri?.toString())
        view.findViewById<TextView>(R.id.commit_img)
            .setOnClickListener {
                val result = Intent()
                // The caller reads the result under the "photo_uri" key, so this key and RESULT_OK
                // together form the contract with the launching activity.
                result.putExtra(
                    "photo_uri",
                    args.config.imgUri
                )
                // When the fragment is no longer attached, activity is null and the tap does
                // nothing.
                activity?.apply {
                    setResult(Activity.RESULT_OK, result)
                    finish()
                }
            }
        view.findViewById<TextView>(R.id.img_reset)
            .setOnClickListener {
                // The unchanged config is handed back, so the camera screen starts again with the
                // same type and settings.
                navigateSafe(OcrGalleryFragmentDirections.actionOcrGalleryFragmentToOcrCameraFragment(args.config))
            }
        view.findViewById<ImageView>(R.id.gallery_img)
            .setOnClickListener {
                activity?.apply {
                    // The preview activity takes a callback that fills its image view, so it shows
                    // the same URI with the same center-crop loading.
                    PreviewViewActivity.start(this) {
                        ImageLoader.loadCenterCrop(
                            it,
                            args.config.imgUri?.toString()
                        )
                    }
                }
            }
    }
}
