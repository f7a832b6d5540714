/*
 * When invoked with a PreviewImageView, loads the stored data string into it through ImageLoader;
 * every call uses the same data.
 */
package com.bralevex.library.baselibrary.viewgroup.gallerycamera

import com.dorrenor.widget.glide.ImageLoader
import com.dorrenor.widget.image.preview.PreviewImageView

class GalleryCameraManagerPreviewImageClickClosure(private val data: String): Function1<PreviewImageView, Unit>  {

    override fun invoke(it: PreviewImageView) {
        ImageLoader.loadImage(
            it,
            data
        )
    }

}
