package com.dorrenor.ordermodule.dialog

import android.content.Context
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrenor.ordermodule.R
import com.torsavio.module.basecommon.extens.dp2px

/**
 * 抢单弹窗：点击抢单执行传入的操作
 */
class GrabOrderDialog(context: Context, private val block: (() -> Unit)?) : Dialog(context, R.style.BottomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = 20f.dp2px()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(android.graphics.Color.WHITE)
            setPadding(padding, padding, padding, padding)
        }
        content.addView(TextView(context).apply {
            text = "有新的订单，是否抢单？"
            textSize = 18f
            gravity = Gravity.CENTER
        })
        content.addView(Button(context).apply {
            text = "抢单"
            setOnClickListener {
                block?.invoke()
                dismiss()
            }
        })
        content.addView(Button(context).apply {
            text = "取消"
            setOnClickListener { dismiss() }
        })
        setContentView(content)
        window?.setGravity(Gravity.CENTER)
    }
}
