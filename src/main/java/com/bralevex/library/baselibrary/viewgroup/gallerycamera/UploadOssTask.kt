package com.bralevex.library.baselibrary.viewgroup.gallerycamera

import android.app.Activity
import com.bralevex.library.baselibrary.oss.UploadFileCallback

/**
 * 上传oss的回调，在主线程更新列表和通知结果
 * @param filePath1 本地文件路径
 * @param filePath2 列表展示用的图片路径
 */
class UploadOssTask(
    val view: GalleryCameraView,
    val filePath1: String,
    val adapterPosition: Int,
    val filePath2: String
) : UploadFileCallback {

    override fun success() {
        (view.mContext as Activity).runOnUiThread(GalleryCameraViewUploadOssSuccessCallback(this))
    }

    override fun progress(current: Long, total: Long) {
        (view.mContext as Activity).runOnUiThread(GalleryCameraViewUploadOssProgressCallback(this))
    }

    override fun failure(code: Int, msg: String?) {
        (view.mContext as Activity).runOnUiThread(GalleryCameraViewUploadOssFailureCallback(this))
    }
}
