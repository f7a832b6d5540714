/*
 * Runnable for a failed upload: shows a network-error toast, then reports RESULT_FAILURE to the
 * view's callback.
 */
package com.bralevex.library.baselibrary.viewgroup.gallerycamera

import com.dorrenor.widget.toast.ToastUtil

/**
 * 上传失败
 */
class GalleryCameraViewUploadOssFailureCallback(private val uploadOss: UploadOssTask): Runnable {

    override fun run() {
        ToastUtil.show(uploadOss.view.mContext, "网络连接错误，请检查网络状态后重新上传")
        val callback = uploadOss.view.callback
        // With no callback set, the toast is the only outcome.
        callback?.invoke(GalleryCameraManager.RESULT_FAILURE, uploadOss.filePath1, uploadOss.adapterPosition)
    }
}
