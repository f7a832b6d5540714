/*
 * Lists certificate photos: each item's url is loaded into the photo view through ImageLoader and
 * its name goes into the text view, which is skipped when the layout lacks it.
 */
package com.dorrenor.module.personmodule.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.torsavio.module.basecommon.response.driver.DriversPhoto
import com.dorrenor.module.personmodule.R
import com.dorrenor.widget.glide.ImageLoader
import com.bralevex.library.baselibrary.base.adapter.BaseAdapter

class CertificatePhotoAdapter : BaseAdapter<DriversPhoto.PhotoUrls, BaseViewHolder>(R.layout.item_certificate_photo) {
    override fun convert(helper: BaseViewHolder, data: DriversPhoto.PhotoUrls) {
        val itemV = helper.itemView
        val iv = itemV.findViewById<ImageView>(R.id.iv_photo)
        ImageLoader.loadImage(iv, data.url)
        itemV.findViewById<TextView>(R.id.tv_photo_name)?.text = data.name
    }
}
