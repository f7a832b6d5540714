package com.bralevex.library

import android.view.View

/**
 * 自定义 View 防重复点击
 */
fun View.clickCustomView(action: () -> Unit) = click(action)
