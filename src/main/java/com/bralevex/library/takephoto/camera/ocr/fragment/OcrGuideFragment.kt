/*
 * Shows an instruction screen for one type of capture, with a title and image taken from the
 * navigation config. Its shooting button asks for camera permission before moving to the camera
 * screen. The layout is inflated and kept in onCreateView, and the listeners and content are set
 * later in onActivityCreated.
 */
package com.bralevex.library.takephoto.camera.ocr.fragment

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.bralevex.library.permission.PermissionManager
import com.bralevex.library.takephoto.camera.R
import com.bralevex.library.takephoto.camera.navigateSafe

class OcrGuideFragment : Fragment() {
    /**
     * Set in onCreateView and used in onActivityCreated, which runs later in the lifecycle.
     */
    private var mView: View? = null
    private val args by navArgs<OcrGuideFragmentArgs>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val ocrConfig = args.config
        // If inflation gave no view, no button, title or image is set up.
        if (null != mView) {
            mView?.apply {
                findViewById<TextView>(R.id.shooting_btn)
                    .setOnClickListener {
                        // Only the CAMERA permission is requested, since the next screen just
                        // takes photos.
                        val permissions = arrayOf(
                            Manifest.permission.CAMERA
                        )
                        activity?.apply {
                            PermissionManager.getInstance()
                                .requestPermission(this, permissions, true) {
                                    // Navigation to the camera happens only after the permission
                                    // is granted, passing the same config on.
                                    onGranted {
                                        navigateSafe(OcrGuideFragmentDirections.actionOcrGuideFragmentToOcrCameraFragment(ocrConfig))
                                    }
                                    // When permission is denied the user simply stays on this
                                    // guide screen.
                                    onDenied {

                                    }
                                }
                        }
                    }
                // The title and image depend only on the config, so each capture type can show its
                // own guidance.
                findViewById<TextView>(R.id.guide_title)
                    .text = ocrConfig.typeName
                findViewById<ImageView>(R.id.guide_image)
                    .setImageResource(ocrConfig.guideImgRes)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is kept in mView as well as returned, so onActivityCreated can reach it.
        mView = inflater.inflate(R.layout.fragment_ocr_guide_layout, container, false)
        return mView
    }
}
