/*
 * Shows a centered, non-cancelable dialog that explains one permission using pc.shortDescription
 * and runs a caller-supplied callback when the user confirms. The companion show() builds the
 * dialog, stores the callback, then shows it; onCreate inflates the layout, sizes it and binds the
 * text and button.
 */
package com.bralevex.library.permission

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

/**
 * 单权限解释弹框
 */
internal class SinglePermissionExplainDialog private constructor(context: Context, val pc: PC) : Dialog(context, R.style.common_dialog) {

    companion object {
        fun show(context: Context, pc: PC, callback: () -> Unit) {
            val dialog = SinglePermissionExplainDialog(context, pc)
            dialog.setListener(callback)
            dialog.show()
        }
    }

    init {
        // An owner activity is recorded only for Activity contexts; other contexts leave the
        // dialog without one.
        if (context is Activity) {
            setOwnerActivity(context)
        }
    }

    private var mCallback: (() -> Unit)? = null

    private fun initView() {
        findViewById<TextView>(R.id.description)?.text = pc.shortDescription
        findViewById<Button>(R.id.btn_confirm)?.setOnClickListener {
            // The callback runs before dismiss, and does nothing if no callback was stored.
            mCallback?.invoke()
            dismiss()
        }
    }

    private fun setListener(callback: () -> Unit) {
        this.mCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_req_permission_single, null)
        setContentView(rootView)
        val lp = rootView.layoutParams as FrameLayout.LayoutParams
        // Width is 80% of screen width, truncated; a 1080 px screen gives 864 px.
        lp.width = (context.resources.displayMetrics.widthPixels * 0.8).toInt()
        rootView.layoutParams = lp
        window?.setGravity(Gravity.CENTER)
        // With back press and outside taps disabled, the confirm button is the only way to close
        // the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        initView()
    }
}
