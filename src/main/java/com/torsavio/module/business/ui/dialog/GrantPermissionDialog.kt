/*
 * Shows a full-width, bottom-anchored dialog that only closes through its close icon or confirm
 * button, with a status preview that flips between online and offline on each tap; confirming also
 * runs onConfirm.
 */
package com.torsavio.module.business.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.window.SuspendWindowLayout
import com.bralevex.library.baselibrary.entity.UserEntity

class GrantPermissionDialog(context: Context) : Dialog(context, R.style.common_dialog) {

    /**
     * Runs only after a confirm tap, once the dialog is dismissed; the close icon never calls it.
     */
    var onConfirm: (() -> Unit)? = null

    /**
     * When true, the next preview tap applies OFFLINE; it starts false, so taps give ONLINE,
     * OFFLINE, ONLINE and so on.
     */
    private var offline = false

    init {
        if (context is Activity) {
            this.setOwnerActivity(context);
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_grant_permission, null)
        setContentView(view)

        // The cast relies on setContentView giving the inflated root FrameLayout.LayoutParams.
        val params = view.layoutParams as FrameLayout.LayoutParams
        params.width = context.resources.displayMetrics.widthPixels
        view.layoutParams = params

        window?.setGravity(Gravity.BOTTOM)
        //设置弹窗进入的动画
        window?.setWindowAnimations(R.style.BottomDialog_Animation)
        // With cancel off, the back key does not dismiss the dialog.
        setCancelable(false)

        initView()
    }

    fun initView() {
        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            dismiss()
        }
        findViewById<SuspendWindowLayout>(R.id.suspendWindowLayout)?.setOnClickListener {
            if (offline) {
                findViewById<SuspendWindowLayout>(R.id.suspendWindowLayout)?.status = UserEntity.WorkStatus.OFFLINE.state
            } else {
                findViewById<SuspendWindowLayout>(R.id.suspendWindowLayout)?.status = UserEntity.WorkStatus.ONLINE.state
            }
            // Flipped after the status is set, so it tracks the status of the next tap.
            offline = !offline
        }
        findViewById<Button>(R.id.btn_confirm)?.setOnClickListener {
            dismiss()
            onConfirm?.invoke()
        }
    }
}
