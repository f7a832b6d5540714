package com.bralevex.library

import android.view.View
import android.view.ViewGroup

/**
 * ViewGroup子View的遍历
 */
object ViewGroupUtil {

    /**
     * 所有直接子View
     */
    @JvmStatic
    fun getChildren(viewGroup: ViewGroup?): List<View> {
        viewGroup ?: return emptyList()
        return (0 until viewGroup.childCount).map { viewGroup.getChildAt(it) }
    }

    /**
     * 取子View，下标越界时取最近的一个
     */
    @JvmStatic
    fun getChildAtAnyway(viewGroup: ViewGroup, index: Int): View? {
        if (viewGroup.childCount == 0) {
            return null
        }
        return viewGroup.getChildAt(index.coerceIn(0, viewGroup.childCount - 1))
    }
}
