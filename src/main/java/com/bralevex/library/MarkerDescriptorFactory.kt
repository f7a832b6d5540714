package com.bralevex.library

import android.content.Context
import android.graphics.Bitmap
import android.view.View

/**
 * 把图片资源转换成各地图 SDK 的 marker 图标
 */
interface MarkerDescriptorFactory<T> {
    fun fromAsset(ctx: Context, res: String): T

    fun fromBitMap(res: Bitmap): T

    fun fromResource(ctx: Context, res: Int): T

    fun fromView(res: View): T
}
