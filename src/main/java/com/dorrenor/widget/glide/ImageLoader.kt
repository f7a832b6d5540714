/*
 * Loads a possibly null image url into an ImageView through Glide, with one method per shape:
 * plain, center-cropped, circular and two rounded-corner variants. Every method builds a fresh
 * RequestOptions with normal priority, no crossfade and disk caching of the final transformed
 * resource. It then starts a request bound to the view's context, which replaces any earlier
 * request on that view.
 */
package com.dorrenor.widget.glide

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

object ImageLoader {

    fun loadRoundedCornersDefault(imageView: ImageView, url: String?) {
        // Corner radius is 8 dp; constructing the transform also resets the radius shared by every
        // RoundedCornersTransform instance.
        val options = RequestOptions()
            .transform(RoundedCornersTransform(8))
            .priority(Priority.NORMAL)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        Glide.with(imageView.context)
            .load(url)
            .apply(options)
            .into(imageView)
    }

    fun loadImage(imageView: ImageView, url: String?, placeholder: Int? = null) {
        val options = RequestOptions()
            .priority(Priority.NORMAL) // 设置优先级
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        // The results of placeholder and error aren't reassigned, so this relies on a fresh
        // RequestOptions being changed in place; the same resource shows while loading and when
        // the load fails or the url is null.
        placeholder?.let {
            options.placeholder(placeholder)
            options.error(placeholder)
        }
        Glide.with(imageView.context)
            .load(url)
            .apply(options)
            .into(imageView)
    }

    fun loadCenterCrop(imageView: ImageView, url: String?, placeholder: Int? = null) {
        val options = RequestOptions()
            .centerCrop()
            .priority(Priority.NORMAL) // 设置优先级（根据需求调整）
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        placeholder?.let {
            options.placeholder(placeholder)
            options.error(placeholder)
        }
        Glide.with(imageView.context) // 使用ImageView的上下文
            .load(url)                // 加载图片URL
            .apply(options)           // 应用配置
            .into(imageView)          // 设置到ImageView
    }

    fun loadRoundedCorners(imageView: ImageView, url: String?, radius: Float, placeholder: Int?) {
        // optionalTransform, unlike transform, leaves resource types the transformation can't
        // handle untouched instead of failing the load.
        val options = RequestOptions()
            .optionalTransform(RotateTransformation(radius))
            .priority(Priority.NORMAL) // 设置优先级
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        placeholder?.let {
            options.placeholder(placeholder)
            options.error(placeholder)
        }
        Glide.with(imageView.context)
            .load(url)
            .apply(options)
            .into(imageView)
    }

    fun loadCircle(imageView: ImageView, url: String?, placeholder: Int?) {
        // circleCrop crops to a square and masks it to a circle, so no extra transform is needed.
        val options = RequestOptions()
            .circleCrop()
            .priority(Priority.NORMAL) // 设置优先级
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        placeholder?.let {

            options.placeholder(placeholder)
            options.error(placeholder)
        }
        Glide.with(imageView.context)
            .load(url)
            .apply(options)
            .into(imageView)
    }


}
