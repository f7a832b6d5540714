/*
 * Binds each certificate photo entry to one row: ImageLoader loads the image from the entry's url
 * into iv_photo, and the entry's name is set on tv_photo_name when that view exists.
 */
package com.dorrenor.demo.personmodule.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.torsavio.module.basecommon.response.driver.DriversPhoto
import com.dorrenor.demo.personmodule.R
import com.dorrenor.widget.glide.ImageLoader
import com.bralevex.library.baselibrary.base.adapter.BaseAdapter
import kotlinx.android.synthetic.main.item_certificate_photo.view.*

class CertificatePhotoAdapter : BaseAdapter<DriversPhoto.PhotoUrls, BaseViewHolder>(R.layout.item_certificate_photo){

    override fun convert(helper: BaseViewHolder, data: DriversPhoto.PhotoUrls) {
        helper.itemView.run {
            ImageLoader.loadImage(iv_photo,data.url)
            tv_photo_name?.text = data.name
        }
    }
}
