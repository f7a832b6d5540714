/*
 * Once gallery permission is granted, invoking this opens the gallery picker on the parent's
 * context, which must be an Activity, and forwards the picked image's uri to parent.onTakePhoto.
 */
package com.bralevex.library.baselibrary.viewgroup.gallerycamera

import android.app.Activity

import com.bralevex.library.takephoto.TakePhotoHelper

/**
 * 相册权限获取后选择图片，传入宽度时按该宽高裁切
 */
internal class GalleryCameraManagerGalleryImagePickOnGranted(
    private val parent: GalleryCameraManagerGalleryImageClickClosure
) : () -> Unit {

    override fun invoke() {
        val imageWidth = parent.imageWidth
        // A null width means a plain pick with no crop.
        if (imageWidth == null) {
            TakePhotoHelper.getInstance()
                .pickPictureFromGallery(parent.context as Activity) {
                    onTakePhoto { uri ->
                        parent.onTakePhoto(uri)
                    }
                }
        } else {
            // The same width goes in both crop size arguments, so a width of 300 gives 300 and
            // 300.
            TakePhotoHelper.getInstance()
                .pickPictureFromGalleryWithCrop(parent.context as Activity, imageWidth, imageWidth) {
                    onTakePhoto { uri ->
                        parent.onTakePhoto(uri)
                    }
                }
        }
    }
}
