package com.bralevex.library.util.base

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/**
 * 剪贴板
 */
object ClipboardUtil {

    @JvmStatic
    fun setContent(context: Context, text: CharSequence?) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        manager.setPrimaryClip(ClipData.newPlainText(null, text ?: ""))
    }
}
