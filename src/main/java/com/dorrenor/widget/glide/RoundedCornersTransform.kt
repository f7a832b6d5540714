/*
 * Center-crops a Glide bitmap to the target size, then redraws it as a rounded rectangle on a
 * pooled ARGB_8888 bitmap. The corner radius lives in the companion object, so all instances share
 * it and each constructor call overwrites it for every later transform.
 */
package com.dorrenor.widget.glide

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import java.security.MessageDigest

class RoundedCornersTransform(dp: Int) : BitmapTransformation() {

    companion object RoundCornerHelper {
        // 设置圆角半径
        private var radius = 0f

        fun getRadius() = radius

        /**
         * Returns null for null input; the output matches the input size, and pool.get returns a
         * cleared bitmap, so the cut-off corners stay transparent.
         */
        private fun makeRoundedBitmap(pool: BitmapPool, bitmap: Bitmap?): Bitmap? {
            if (bitmap == null) return null

            val output = (pool.get(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888) ?: Bitmap.createBitmap(
                bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888
            ))!!

            val canvas = Canvas(output)
            val paint = Paint().apply {
                shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                isAntiAlias = true
            }

            val rectF = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
            canvas.drawRoundRect(rectF, getRadius(), getRadius(), paint)
            return output
        }
    }

    init {
        // 根据屏幕密度转换dp到pixels
        val displayMetrics = Resources.getSystem().displayMetrics
        // For example, 8 dp at density 2.75 gives a 22 px radius.
        radius = dp * displayMetrics.density
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
        // 将Bitmap缩放为所需的大小
        val bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        return makeRoundedBitmap(pool, bitmap)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    }


}
