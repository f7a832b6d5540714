/*
 * Builds the labels for photo and video action menus and starts the matching capture, pick or
 * preview flow when an entry is chosen. Each flow that captures or picks first checks that the
 * context is an Activity and asks PermissionManager for the permissions it needs. The captured or
 * chosen result then goes back to the caller's callback, as a Uri for photos and as a String for
 * videos. With a non-Activity context these flows only log an error, so the callback never fires.
 * Image preview skips the Activity check and hands the context straight to PreviewViewActivity.
 */
package com.bralevex.library.baselibrary.viewgroup.gallerycamera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.dorrenor.widget.image.preview.activity.PreviewViewActivity
import com.bralevex.library.log.LogUtil
import com.bralevex.library.permission.PermissionManager
import com.bralevex.library.player.video.VideoActivity
import com.bralevex.library.takephoto.TakePhotoHelper

object GalleryCameraManager {

    /**
     * Each type key's string value is the same as its constant name, and none of them is read
     * inside this object.
     */
    const val TYPE_GALLERY_CAMERA: String = "GALLERY_CAMERA"
    const val TYPE_PREVIEW_IMAGE: String = "PREVIEW_IMAGE"

    const val TYPE_GALLERY_IMAGE: String = "GALLERY_IMAGE"
    const val TYPE_GALLERY_VIDEO: String = "GALLERY_VIDEO"
    const val TYPE_PREVIEW_VIDEO: String = "PREVIEW_VIDEO"

    const val TYPE_CAMERA_BACK: String = "CAMERA_BACK"
    const val TYPE_CAMERA_FRONT: String = "CAMERA_FRONT"
    const val TYPE_GALLERY_VIDEO_RECODE: String = "GALLERY_VIDEO_RECODE"

    const val TYPE_VIDEO_RECODE_FRONT: String = "VIDEO_RECODE_FRONT"
    const val TYPE_VIDEO_RECODE_BACK: String = "VIDEO_RECODE_BACK"

    /**
     * The label constants are shared by the list builders below, so editing one label changes
     * every menu that contains it.
     */
    const val CONTENT_GALLERY: String = "从相册选择"

    const val CONTENT_PERVIEW_IMAGE: String = "预览大图"

    const val CONTENT_CAMERA: String = "拍照"
    const val CONTENT_PERVIEW_VIDEO: String = "预览视频"

    const val CONTENT_VIDEO_RECODE: String = "录制视频"

    /**
     * Each builder returns a new read-only list, and the order of the labels is the order of the
     * menu entries, for example getPreviewGalleryCameraContent gives three entries with the image
     * preview label first.
     */
    fun getGalleryCameraContent(): List<String> {
        return listOf(
            CONTENT_GALLERY,
            CONTENT_CAMERA
        )
    }

    fun getGalleryVideoRecodeContent(): List<String> {
        return listOf(
            CONTENT_GALLERY,
            CONTENT_VIDEO_RECODE
        )
    }

    fun getPreviewCameraContent(): List<String> {
        return listOf(
            CONTENT_PERVIEW_IMAGE,
            CONTENT_CAMERA
        )
    }

    fun getPreviewGalleryCameraContent(): List<String> {
        return listOf(
            CONTENT_PERVIEW_IMAGE,
            CONTENT_GALLERY,
            CONTENT_CAMERA
        )
    }

    fun getPreviewGalleryContent(): List<String> {
        return listOf(
            CONTENT_PERVIEW_IMAGE,
            CONTENT_GALLERY,
        )
    }

    fun getPreviewGalleryVideoContent(): List<String> {
        return listOf(
            CONTENT_PERVIEW_VIDEO,
            CONTENT_GALLERY,
        )
    }

    fun getPreviewGalleryVideoRecodeContent(): List<String> {
        return listOf(
            CONTENT_PERVIEW_VIDEO,
            CONTENT_GALLERY,
            CONTENT_VIDEO_RECODE
        )
    }

    fun getPreviewVideoRecodeContent(): List<String> {
        return listOf(
            CONTENT_PERVIEW_VIDEO,
            CONTENT_VIDEO_RECODE
        )
    }

    /**
     * Status codes ordered by stage: started 0, progress 1, success 2, failure 3, error 4, delete
     * 5, so each value is distinct.
     */
    var RESULT_STARTED = 0
    var RESULT_SUCCESS = 2
    var RESULT_FAILURE = 3
    var RESULT_PROGRESS = 1
    var RESULT_ERROR = 4
    var RESULT_DEL = 5


    /**
     * 拍照
     * 传入 imageWidth 时按该宽高裁切
     */
    fun cameraClick(context: Context, imageWidth: Int? = null, onTakePhoto: (Uri) -> Unit) {
        // The permission request and TakePhotoHelper both need an Activity, so any other context
        // just logs and returns.
        if (context is Activity) {
            PermissionManager.getInstance().requestPermission(
                context, arrayOf(Manifest.permission.CAMERA), true
            ) {
                // The caller's onTakePhoto can only be reached through onGranted, because no other
                // outcome is handled in this block.
                onGranted {
                    // With a null imageWidth the photo is taken without cropping; otherwise the
                    // width is passed as both crop sides, so 300 gives a 300x300 square crop.
                    if (imageWidth == null) {
                        TakePhotoHelper.getInstance().takePhoto(context) {
                            this.onTakePhoto { uri ->
                                onTakePhoto(uri)
                            }
                        }
                    } else {
                        TakePhotoHelper.getInstance()
                            .takePhotoWithCrop(context, imageWidth, imageWidth) {
                                this.onTakePhoto { uri ->
                                    onTakePhoto(uri)
                                }
                            }
                    }
                }
            }
        } else {
            LogUtil.e("当前上下文不是Activity")
        }
    }


    /**
     * 视频录制
     */
    fun videoClick(context: Context, onRecodeVideo: (url: String) -> Unit) {
        if (context is Activity) {
            // Camera, microphone and storage permissions are requested in one call, and all three
            // go to the same closure.
            val permissions = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
            // The closure receives the Activity and the caller's callback, and the recorded
            // video's url reaches onRecodeVideo through it.
            PermissionManager.getInstance()
                .requestPermission(
                    context,
                    permissions,
                    true,
                    GalleryCameraManagerVideoClickClosure(context, onRecodeVideo)
                )
        } else {
            LogUtil.e("当前上下文不是Activity")
        }
    }

    /**
     * 前置摄像头拍照
     */
    fun frontCameraClick(context: Context, onTakePhoto: (Uri) -> Unit) {
        if (context is Activity) {
            PermissionManager.getInstance().requestPermission(
                context, arrayOf(Manifest.permission.CAMERA), true
            ) {
                onGranted {
                    // The front-camera path offers no crop size, so the Uri comes straight from
                    // openFrontCamera.
                    TakePhotoHelper.getInstance().openFrontCamera(context) {
                        this.onTakePhoto { uri ->
                            onTakePhoto(uri)
                        }
                    }
                }
            }
        } else {
            LogUtil.e("当前上下文不是Activity")
        }
    }


    fun frontVideoClick(context: Context, onRecodeVideo: (url: String) -> Unit) {
        if (context !is Activity) {
            LogUtil.e("当前上下文不是Activity")
        }
    }


    /**
     * 从相册选择图片
     * 传入 imageWidth 时按该宽高裁切
     */
    fun galleryImageClick(context: Context, imageWidth: Int? = null, onTakePhoto: (Uri) -> Unit) {
        if (context is Activity) {
            // Only the storage read permission is requested, and imageWidth goes to the closure
            // unchanged, including when it is null.
            PermissionManager.getInstance().requestPermission(
                context, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), true,
                GalleryCameraManagerGalleryImageClickClosure(imageWidth, context, onTakePhoto)
            )
        } else {
            LogUtil.e("当前上下文不是Activity")
        }
    }

    /**
     * 图片预览
     */
    fun previewImageClick(context: Context, data: String) {
        // Unlike the other flows, this call has no Activity check, and the data string reaches the
        // preview only through the closure.
        PreviewViewActivity.start(context, GalleryCameraManagerPreviewImageClickClosure(data))
    }

    /**
     * 视频预览
     */
    fun previewVideoClick(context: Context, data: String) {
        if (context is Activity) {
            val intent = Intent(context, VideoActivity::class.java)
            // The video address is handed to VideoActivity only through the "url" extra.
            intent.putExtra("url", data)
            context.startActivity(intent)
        } else {
            LogUtil.e("当前上下文不是Activity")
        }
    }

    /**
     * 从相册选择视频
     */
    fun galleryVideoClick(context: Context, onTakeVideo: (url: String) -> Unit) {
        if (context is Activity) {
            // This uses the same three-permission set as videoClick, with the result delivered to
            // onTakeVideo through its own closure.
            val permissions = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
            PermissionManager.getInstance()
                .requestPermission(
                    context,
                    permissions,
                    true,
                    GalleryCameraManagerGalleryVideoClickClosure(context, onTakeVideo)
                )
        } else {
            LogUtil.e("当前上下文不是Activity")
        }
    }
}
