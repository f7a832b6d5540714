/*
 * Uploads a recorded file through the shared FileUploadManager in protected mode and reports the
 * outcome to an UploadCallback. doUpload first checks the local file and reports code 1, stopping,
 * if the check fails. Otherwise it hands the file to the manager, whose result handler reports the
 * first returned entity's key as success. An empty result, a blank key or a manager failure is
 * reported as code 2. The orderId, retryStrategy and mask arguments are not read here.
 */
package com.bralevex.library.recoder.uploader.impl

import android.text.TextUtils
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.http.file.FileMode
import com.bralevex.library.baselibrary.http.file.FileUploadManager
import com.bralevex.library.log.LogUtil
import com.bralevex.library.recoder.entity.RetryStrategy
import com.bralevex.library.recoder.entity.UploadConfig
import com.bralevex.library.recoder.entity.UploadMask
import com.bralevex.library.recoder.uploader.UploadCallback
import com.bralevex.library.recoder.uploader.UploadTask
import com.bralevex.library.util.file.FileHelper
import java.io.File

class ApiUploaderImpl(config: UploadConfig) : UploadTask(config) {
    override fun doUpload(localFile: File?,
                          orderId: String,
                          retryStrategy: RetryStrategy?,
                          mask: UploadMask,
                          callback: UploadCallback?
    ) {
        // Code 1 is kept for a bad local file, apart from the code 2 used for every upload-side
        // failure.
        if (!FileHelper.checkFile(localFile)) {
            LogUtil.e(TAG, "localFile dose not exists:")
            callback?.onFailure(1)
            return
        }

        // The callback is never called directly after this point; it is reached only from the
        // result handler passed in this lambda.
        FileUploadManager.instance.upload(BaseApplication.getAppContext(), false,
                FileMode.MODE_PROTECTED, localFile!!) {
            it.onSuccess { fileUploadEntities->
                if (fileUploadEntities.isEmpty() || TextUtils.isEmpty(fileUploadEntities[0].key)) {
                    callback?.onFailure(2)
                } else {
                    // The let re-checks the key for null, so onSuccess always receives a non-null
                    // key.
                    fileUploadEntities[0].key?.let {
                        LogUtil.e(TAG, "upload to nimbus oss error:")
                        callback?.onSuccess(it)
                    }
                }

            }
            // A manager failure maps to the same code 2 as a missing key, so callers cannot tell
            // the two apart.
            it.onFail { fail->
                LogUtil.e(TAG, "upload to nimbus oss error:", fail?.t?.message)
                callback?.onFailure(2)
            }

        }
    }

    companion object {
        const val TAG = "ApiUploaderImpl"
    }
}
