package com.bralevex.library.takephoto

import android.net.Uri

/**
 * 拍照/选图的回调设置
 */
class TakePhotoBuilder {

    internal var takePhotoCallback: ((Uri) -> Unit)? = null

    /**
     * 拍照或选图成功，返回图片的uri
     */
    fun onTakePhoto(callback: (Uri) -> Unit) {
        takePhotoCallback = callback
    }
}
