/*
 * Glide bitmap transformation that rotates an image by a fixed angle. The angle drives equals,
 * hashCode and the disk cache key, so Glide treats instances with the same angle as
 * interchangeable and caches the results per angle.
 */
package com.dorrenor.widget.glide;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RotateTransformation extends BitmapTransformation {

    /**
     * Identity prefix mixed into hashCode and the disk cache key.
     */
    private static final String ID = "com.dorrenor.widget.glide." + "\u13ed";
    private static byte[] idBytes = new byte[0];

    private float angle = 0f;

    public RotateTransformation(float angle) {
        this.angle = angle;
        try {
            idBytes = ID.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object o) {
        // Float.compare treats 0f and -0f as different and NaN as equal to itself, which matches
        // the floatToIntBits call in hashCode.
        return o instanceof RotateTransformation
                && Float.compare(((RotateTransformation) o).angle, angle) == 0;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Float.floatToIntBits(angle);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        // A 90 degree rotation of a 200x100 bitmap yields a 100x200 result, because createBitmap
        // sizes the output to the rotated bounds.
        matrix.postRotate(angle);

        // 将原图按照矩阵进行图片变换
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(idBytes);
        // The angle is written as 4 big-endian bytes, so 90f and 90.5f produce different keys.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(angle).array());
    }
}
