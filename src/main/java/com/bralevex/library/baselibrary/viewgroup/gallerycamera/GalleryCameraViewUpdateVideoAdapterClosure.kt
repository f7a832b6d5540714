/*
 * Finds a thumbnail URL for a video and puts it into the gallery view's adapter at
 * adapterPosition. The object name comes from view.subOssObj, and the OSS lookup runs in whatever
 * context the caller invokes this in.
 */
package com.bralevex.library.baselibrary.viewgroup.gallerycamera

import com.bralevex.library.DensityUtil
import com.bralevex.library.baselibrary.config.EnvConfigManager
import com.bralevex.library.baselibrary.oss.OssServiceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GalleryCameraViewUpdateVideoAdapterClosure(
    private val view: GalleryCameraView,
    private val filePath: String,
    private val adapterPosition: Int
): suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        var objName = view.subOssObj(filePath)
        // Without an object name there is nothing to look up, so the adapter is left unchanged.
        if (objName.isNullOrEmpty()) return
        // Width and height are both 95dp converted to pixels. If createOssService returns null,
        // url is null.
        val url = OssServiceManager.getInstance().createOssService()?.getVideoImageUrl(EnvConfigManager.ossBucketName, objName, DensityUtil.dp2px(view.mContext, 95f), DensityUtil.dp2px(view.mContext, 95f))
        GlobalScope.launch(Dispatchers.Main) {
            // The adapter is updated on the main thread, and a null url is passed as an empty
            // string.
            view.updateImgAdapter(filePath, url ?: "", adapterPosition)
        }
    }
}
