package com.bralevex.library.baidu.util

import android.graphics.Bitmap

object BitmapUtil {

    /**
     * 按比例缩放图片，recycle 为 true 时回收原图
     */
    fun resizeBitmapByScale(bitmap: Bitmap, scale: Float, recycle: Boolean): Bitmap {
        val width = Math.round(bitmap.width * scale).coerceAtLeast(1)
        val height = Math.round(bitmap.height * scale).coerceAtLeast(1)
        if (width == bitmap.width && height == bitmap.height) {
            return bitmap
        }
        val result = Bitmap.createScaledBitmap(bitmap, width, height, true)
        if (recycle && result != bitmap) {
            bitmap.recycle()
        }
        return result
    }
}
