/*
 * Renders a vector drawable resource into a bitmap, and encodes a bitmap as JPEG bytes, lowering
 * quality step by step until the bytes fit a size limit. The compress method recycles the bitmap
 * it is given on every path and returns an empty array on failure.
 */
package com.bralevex.library.util.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.bralevex.library.log.LogUtil
import java.io.ByteArrayOutputStream

object ImageUtil {

    /**
     * 根据 id 获取一个 矢量图Vector 的 bitmap
     */
    fun getBitmap(context: Context, @DrawableRes vectorDrawableId: Int): Bitmap? {
        val drawable = VectorDrawableCompat.create(
            context.resources,
            vectorDrawableId, null
        ) ?: return null
        // The bitmap takes the drawable's intrinsic size; createBitmap throws if either dimension
        // is not positive.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Bounds match the canvas so the drawable fills the whole bitmap.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * 根据限制大小获取 bitmap 字节流
     *
     * @param oriBitmap 原图
     * @param maxSize   最大限制大小
     * @return 大小限制在maxSize范围内的 bitmap 字节流
     */
    fun getBitmapAfterCompress(oriBitmap: Bitmap, maxSize: Long): ByteArray {
        var baos: ByteArrayOutputStream? = null
        return try {
            baos = ByteArrayOutputStream()
            var quality = 100
            // 质量压缩方法，这里 100 表示不压缩，把压缩后的数据存放到 baos 中
            oriBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)

            // 循环判断如果压缩后图片是否大于 maxSize ,大于继续压缩
            while (baos.toByteArray().size > maxSize) {
                // 每次减低 16 的质量
                quality -= 16
                // Qualities tried are 100, 84, 68, 52, 36, 20 and 4; at -12 the loop stops,
                // keeping the quality-4 bytes even if they still exceed maxSize.
                if (quality > 0) {
                    baos.reset()
                    oriBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
                } else {
                    break
                }
            }
            val bytes = baos.toByteArray()
            // The input bitmap is recycled here and in both catch blocks, so callers must not
            // reuse it.
            oriBitmap.recycle()
            bytes
        } catch (outOfMemoryError: OutOfMemoryError) {
            // 捕获 OOM
            oriBitmap.recycle()
            // This null becomes an empty array through the trailing elvis.
            null
        } catch (t: Throwable) {
            oriBitmap.recycle()
            null
        } finally {
            // baos is null only if its constructor threw.
            baos?.run {
                try {
                    baos.close()
                } catch (e: Exception) {
                    LogUtil.e(e)
                }
            }
        } ?: ByteArray(0)
    }

}
