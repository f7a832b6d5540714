package com.bralevex.library.takephoto.camera.ocr.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.bralevex.library.log.LogUtil
import com.bralevex.library.takephoto.camera.R
import com.bralevex.library.takephoto.camera.navigateSafe
import java.io.File

/**
 * OCR拍照页：按证件模板边框拍照，拍完进入预览页（OcrGalleryFragment）
 */
class OcrCameraFragment : Fragment() {

    var mView: View? = null

    val args by navArgs<OcrCameraFragmentArgs>()

    private var photoFile: File? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_ocr_camera, container, false).also {
            val border = it.findViewById<ImageView>(R.id.ocr_camera_border)
            border.visibility = View.INVISIBLE
            it.findViewById<ImageButton>(R.id.camera_shutter_btn).visibility = View.INVISIBLE
            border.viewTreeObserver.addOnGlobalLayoutListener(OcrCameraFragmentPreviewLayoutListener(border, this))
        }
        photoFile = savedInstanceState?.getString("photo_file")?.let { File(it) }
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageButton>(R.id.camera_shutter_btn).setOnClickListener {
            takePicture()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        photoFile?.let { outState.putString("photo_file", it.absolutePath) }
    }

    private fun takePicture() {
        val context = context ?: return
        try {
            val dir = File(context.externalCacheDir ?: context.cacheDir, "ocr")
            dir.mkdirs()
            val file = File(dir, "ocr_${System.currentTimeMillis()}.jpg")
            photoFile = file
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file))
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivityForResult(intent, REQUEST_TAKE_PICTURE)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val file = photoFile
        if (requestCode == REQUEST_TAKE_PICTURE && resultCode == Activity.RESULT_OK && file != null && file.exists()) {
            val config = args.config
            config.imgUri = Uri.fromFile(file)
            navigateSafe(OcrCameraFragmentDirections.actionOcrCameraFragmentToOcrGalleryFragment(config))
        }
    }

    companion object {
        private const val REQUEST_TAKE_PICTURE = 1
    }
}
