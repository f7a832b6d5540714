package com.dmap.api

import android.view.View

/**
 * 设置点击监听，传 null 时清除
 */
fun View.bindClickListener(listener: View.OnClickListener?) {
    setOnClickListener(listener)
}
