package com.bralevex.library.takephoto

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.bralevex.library.log.LogUtil
import com.bralevex.library.takephoto.camera.ocr.IDCardOcrActivity
import java.io.File

/**
 * 透明页面：打开系统相机/相册（或证件OCR相机），可选裁切，完成后把图片uri交给[TakePhotoHelper]
 */
class TakePhotoActivity : AppCompatActivity() {

    companion object {
        const val KEY_MODE = "mode"
        const val KEY_CROP_WIDTH = "crop_width"
        const val KEY_CROP_HEIGHT = "crop_height"
        const val KEY_OCR_TYPE = "ocr_type"

        const val MODE_CAMERA = 0
        const val MODE_FRONT_CAMERA = 1
        const val MODE_GALLERY = 2
        const val MODE_OCR = 3

        private const val REQUEST_CAMERA = 1
        private const val REQUEST_GALLERY = 2
        private const val REQUEST_CROP = 3
        private const val REQUEST_OCR = 4
    }

    private var photoFile: File? = null

    private var cropFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            photoFile = savedInstanceState.getString("photo_file")?.let { File(it) }
            cropFile = savedInstanceState.getString("crop_file")?.let { File(it) }
            return
        }
        try {
            when (intent.getIntExtra(KEY_MODE, MODE_CAMERA)) {
                MODE_CAMERA -> openCamera(false)
                MODE_FRONT_CAMERA -> openCamera(true)
                MODE_GALLERY -> {
                    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    intent.type = "image/*"
                    startActivityForResult(intent, REQUEST_GALLERY)
                }
                MODE_OCR -> {
                    val intent = Intent(this, IDCardOcrActivity::class.java)
                    intent.putExtra(KEY_OCR_TYPE, this.intent.getIntExtra(KEY_OCR_TYPE, 0))
                    startActivityForResult(intent, REQUEST_OCR)
                }
            }
        } catch (e: Exception) {
            LogUtil.e(e)
            cancel()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        photoFile?.let { outState.putString("photo_file", it.absolutePath) }
        cropFile?.let { outState.putString("crop_file", it.absolutePath) }
    }

    private fun newImageFile(prefix: String): File {
        val dir = File(externalCacheDir ?: cacheDir, "takephoto")
        dir.mkdirs()
        return File(dir, "${prefix}_${System.currentTimeMillis()}.jpg")
    }

    private fun fileUri(file: File): Uri {
        return FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
    }

    private fun openCamera(front: Boolean) {
        val file = newImageFile("camera")
        photoFile = file
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(file))
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (front) {
            // 系统相机默认打开前置摄像头
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
        }
        startActivityForResult(intent, REQUEST_CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            cancel()
            return
        }
        when (requestCode) {
            REQUEST_CAMERA -> photoFile?.let { cropOrFinish(fileUri(it), Uri.fromFile(it)) } ?: cancel()
            REQUEST_GALLERY -> data?.data?.let { cropOrFinish(it, it) } ?: cancel()
            REQUEST_CROP -> cropFile?.let { finishWith(Uri.fromFile(it)) } ?: cancel()
            REQUEST_OCR -> {
                val uri: Uri? = data?.getParcelableExtra(IDCardOcrActivity.PHOTO_URI)
                uri?.let { finishWith(it) } ?: cancel()
            }
            else -> cancel()
        }
    }

    /**
     * 需要裁切时打开系统裁切，否则直接返回
     * @param source 给裁切页面读的uri
     * @param result 不裁切时返回的uri
     */
    private fun cropOrFinish(source: Uri, result: Uri) {
        val width = intent.getIntExtra(KEY_CROP_WIDTH, 0)
        val height = intent.getIntExtra(KEY_CROP_HEIGHT, 0)
        if (width <= 0 || height <= 0) {
            finishWith(result)
            return
        }
        try {
            val file = newImageFile("crop")
            cropFile = file
            val intent = Intent("com.android.camera.action.CROP")
            intent.setDataAndType(source, "image/*")
            intent.putExtra("crop", "true")
            intent.putExtra("aspectX", width)
            intent.putExtra("aspectY", height)
            intent.putExtra("outputX", width)
            intent.putExtra("outputY", height)
            intent.putExtra("return-data", false)
            val output = fileUri(file)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output)
            intent.clipData = ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivityForResult(intent, REQUEST_CROP)
        } catch (e: Exception) {
            // 没有裁切页面时返回原图
            LogUtil.e(e)
            finishWith(result)
        }
    }

    private fun finishWith(uri: Uri) {
        TakePhotoHelper.getInstance().onResult(uri)
        finish()
    }

    private fun cancel() {
        TakePhotoHelper.getInstance().onCancel()
        finish()
    }
}
