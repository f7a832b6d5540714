package com.bralevex.library.baselibrary.utils

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * 列表空页面的设置：空页面布局中的图片和文字
 */
object EmptyViewUtil {

    /**
     * 设置空页面的图片和文字
     */
    @JvmStatic
    fun initEmptyView(emptyView: View?, @DrawableRes iconRes: Int, text: String?) {
        findView(emptyView, ImageView::class.java)?.setImageResource(iconRes)
        setEmptyText(emptyView, text)
    }

    /**
     * 设置空页面的文字
     */
    @JvmStatic
    fun setEmptyText(emptyView: View?, text: String?) {
        findView(emptyView, TextView::class.java)?.text = text ?: ""
    }

    private fun <T : View> findView(view: View?, clazz: Class<T>): T? {
        if (view == null) {
            return null
        }
        if (clazz.isInstance(view)) {
            return clazz.cast(view)
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findView(view.getChildAt(i), clazz)?.let { return it }
            }
        }
        return null
    }
}
