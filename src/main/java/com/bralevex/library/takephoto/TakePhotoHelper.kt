package com.bralevex.library.takephoto

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * 拍照、前置摄像头拍照、相册选图（可裁切）和证件OCR拍照的入口
 * 由透明页面[TakePhotoActivity]完成拍照/选图，结果通过[TakePhotoBuilder.onTakePhoto]返回
 */
class TakePhotoHelper private constructor() {

    companion object {
        private val sInstance: TakePhotoHelper by lazy { TakePhotoHelper() }

        @JvmStatic
        fun getInstance(): TakePhotoHelper = sInstance
    }

    private var builder: TakePhotoBuilder? = null

    /**
     * 后置摄像头拍照
     */
    fun takePhoto(activity: Activity, block: TakePhotoBuilder.() -> Unit) {
        start(activity, TakePhotoActivity.MODE_CAMERA, block)
    }

    /**
     * 拍照后按宽高裁切
     */
    fun takePhotoWithCrop(activity: Activity, width: Int, height: Int, block: TakePhotoBuilder.() -> Unit) {
        start(activity, TakePhotoActivity.MODE_CAMERA, block) {
            putExtra(TakePhotoActivity.KEY_CROP_WIDTH, width)
            putExtra(TakePhotoActivity.KEY_CROP_HEIGHT, height)
        }
    }

    /**
     * 前置摄像头拍照
     */
    fun openFrontCamera(activity: Activity, block: TakePhotoBuilder.() -> Unit) {
        start(activity, TakePhotoActivity.MODE_FRONT_CAMERA, block)
    }

    /**
     * 从相册选择图片
     */
    fun pickPictureFromGallery(activity: Activity, block: TakePhotoBuilder.() -> Unit) {
        start(activity, TakePhotoActivity.MODE_GALLERY, block)
    }

    /**
     * 从相册选择图片后按宽高裁切
     */
    fun pickPictureFromGalleryWithCrop(activity: Activity, width: Int, height: Int, block: TakePhotoBuilder.() -> Unit) {
        start(activity, TakePhotoActivity.MODE_GALLERY, block) {
            putExtra(TakePhotoActivity.KEY_CROP_WIDTH, width)
            putExtra(TakePhotoActivity.KEY_CROP_HEIGHT, height)
        }
    }

    /**
     * 证件OCR拍照
     * @param ocrType 证件类型，见[com.bralevex.library.takephoto.camera.ocr.bean.OcrType]
     */
    fun openOcrCamera(activity: Activity, ocrType: Int, block: TakePhotoBuilder.() -> Unit) {
        start(activity, TakePhotoActivity.MODE_OCR, block) {
            putExtra(TakePhotoActivity.KEY_OCR_TYPE, ocrType)
        }
    }

    private fun start(activity: Activity, mode: Int, block: TakePhotoBuilder.() -> Unit, extras: Intent.() -> Unit = {}) {
        builder = TakePhotoBuilder().apply(block)
        val intent = Intent(activity, TakePhotoActivity::class.java)
        intent.putExtra(TakePhotoActivity.KEY_MODE, mode)
        intent.extras()
        activity.startActivity(intent)
    }

    /**
     * 拍照/选图完成
     */
    internal fun onResult(uri: Uri) {
        val callback = builder?.takePhotoCallback
        builder = null
        callback?.invoke(uri)
    }

    /**
     * 取消拍照/选图
     */
    internal fun onCancel() {
        builder = null
    }
}
