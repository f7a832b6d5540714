/*
 * Shows a withdrawal error dialog with one message and a single button that closes it. message
 * must be set before the dialog is created, because initView copies it into the view only once. As
 * with WithdrawDialog, the window takes 72% of the display width and cannot be cancelled.
 */
package com.dorrenor.demo.personmodule.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrenor.demo.personmodule.R
import com.dorrenor.widget.dialog.base.BaseDialog
import com.bralevex.library.util.base.OnSingleClickListener

class WithdrawErrorDialog(context: Context) : BaseDialog(context) {
    var message: String? = null
    override fun getLayoutId(): Int {
        return R.layout.dialog_withdraw_error
    }

    override fun initView() {
        findViewById<LinearLayout>(R.id.ll_positive).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                dismiss()
            }
        })
        // The message goes into the view with the warning id; a null message leaves the text
        // empty.
        val amount = findViewById<TextView>(R.id.tv_withdraw_warning)
        amount.text = this.message
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutParams = window!!.attributes
        window!!.windowManager.defaultDisplay.also {
            layoutParams.width = (it.width * 0.72).toInt()
            window!!.attributes = layoutParams
            setCancelable(false)
        }
    }

    init {
        if (context is Activity) {
            ownerActivity = context
        }
    }
}
