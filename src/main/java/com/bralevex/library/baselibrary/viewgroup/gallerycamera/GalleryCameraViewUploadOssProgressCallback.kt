/*
 * Runnable that reports upload progress by passing RESULT_PROGRESS, the task's first path and
 * adapter position to the view's callback, if set.
 */
package com.bralevex.library.baselibrary.viewgroup.gallerycamera

/**
* 上传进度更新
*/
class GalleryCameraViewUploadOssProgressCallback(private val uploadOss: UploadOssTask): Runnable {
    override fun run() {
        val callback = uploadOss.view.callback
        callback?.invoke(GalleryCameraManager.RESULT_PROGRESS, uploadOss.filePath1, uploadOss.adapterPosition)
    }

}
