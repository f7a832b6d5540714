/*
 * Handles a permission result. Only after the permission is granted does it start TakeVideoHelp's
 * back-camera recording on context, which is cast to Activity and so must be one.
 */
package com.bralevex.library.baselibrary.viewgroup.gallerycamera

import android.app.Activity
import android.content.Context
import com.bralevex.library.permission.PermissionManager.ResultBuilder
import com.bralevex.library.takephoto.camera.record.utils.TakeVideoHelp

class GalleryCameraManagerVideoClickClosure(
    private val context: Context,
    private val onRecodeVideo: (filePath: String) -> Unit
): Function1<ResultBuilder, Unit> {

    override fun invoke(it: ResultBuilder) {
        it.onGranted {
            TakeVideoHelp.getInstance().takeVideoFromBackCamera(context as Activity) {
                // The recorded video's path is passed unchanged to onRecodeVideo.
                onTakeVideo { videoPath ->
                    onRecodeVideo(videoPath)
                }
            }
        }
    }

}
