package com.dorrenor.module.personmodule.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torsavio.module.basecommon.response.driver.DriversPhoto
import com.dorrenor.module.personmodule.R
import com.dorrenor.module.personmodule.adapter.CertificatePhotoAdapter

/**
 * 一类证件的照片：证件名称 + 照片列表（两列）
 */
class CertificateLayout(context: Context, photo: DriversPhoto.Photo) : LinearLayout(context) {

    private val adapter = CertificatePhotoAdapter()

    init {
        orientation = VERTICAL
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, 0)

        val title = TextView(context)
        title.text = photo.name
        title.textSize = 15f
        title.setTextColor(ContextCompat.getColor(context, R.color.text_dark))
        addView(title)

        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = adapter
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        adapter.setNewData(photo.photoUrls)
    }

    /**
     * 设置照片的点击事件
     */
    fun setItemClickListener(listener: (adapter: CertificatePhotoAdapter, view: View, position: Int) -> Unit) {
        adapter.setOnItemClickListener { _, view, position ->
            listener(adapter, view, position)
        }
    }
}
