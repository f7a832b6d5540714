/*
 * Runnable for a finished upload: first updates the view's image adapter with both file paths at
 * the task's position, then reports RESULT_SUCCESS to the callback, if set.
 */
package com.bralevex.library.baselibrary.viewgroup.gallerycamera

/**
 * 上传成功
 */
class GalleryCameraViewUploadOssSuccessCallback(private val uploadOss: UploadOssTask): Runnable {

    override fun run() {
        uploadOss.view.updateImgAdapter(uploadOss.filePath1, uploadOss.filePath2, uploadOss.adapterPosition)
        val callback = uploadOss.view.callback
        callback?.invoke(GalleryCameraManager.RESULT_SUCCESS,  uploadOss.filePath1, uploadOss.adapterPosition)
    }

}
