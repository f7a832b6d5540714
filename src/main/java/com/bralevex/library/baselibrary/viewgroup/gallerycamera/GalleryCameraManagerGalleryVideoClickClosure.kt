/*
 * Handles a permission result. Only after the permission is granted does it start TakeVideoHelp's
 * takeVideoFromPhoto flow on context, which is cast to Activity and so must be one, and it then
 * hands the resulting file path to onTakeVideo.
 */
package com.bralevex.library.baselibrary.viewgroup.gallerycamera

import android.app.Activity
import android.content.Context
import com.bralevex.library.permission.PermissionManager.ResultBuilder
import com.bralevex.library.takephoto.camera.record.utils.TakeVideoHelp

class GalleryCameraManagerGalleryVideoClickClosure(
    private val context: Context,
    private val onTakeVideo: (filePath: String) -> Unit
): Function1<ResultBuilder, Unit> {

    override fun invoke(it: ResultBuilder) {
        it.onGranted {
            TakeVideoHelp.getInstance().takeVideoFromPhoto(context as Activity) {
                // Inside this block the bare name onTakeVideo means the helper's own callback
                // setter, so the constructor callback has to be reached through the qualified
                // this.
                onTakeVideo { filePath ->
                    this@GalleryCameraManagerGalleryVideoClickClosure.onTakeVideo(filePath)
                }
            }
        }
    }
}
