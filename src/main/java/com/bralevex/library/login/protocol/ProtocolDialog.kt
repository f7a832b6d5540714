/*
 * Shows a consent dialog for a Protocol's text until the user agrees. The companion show builds it
 * only when the protocol has a key and SPUtil holds false under it. Agreeing stores true under
 * that key, dismisses, then runs the callback. Disagreeing finishes the owner activity.
 */
package com.bralevex.library.login.protocol

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorrenor.widget.dialog.base.BaseDialog
import com.bralevex.library.login.R
import com.bralevex.library.util.storage.SPUtil

class ProtocolDialog(
    context: Context,
    private val protocol: Protocol,
    private val callback: (() -> Unit)?
) : BaseDialog(context) {

    init {
        // ownerActivity is set only for Activity contexts, so with any other context the disagree
        // button does nothing.
        context.takeIf { it is Activity }?.also {
            ownerActivity = context as Activity
        }
    }

    private fun createSpan() {
        // LinkMovementMethod makes link spans in the text clickable, and the transparent highlight
        // hides the tap flash.
        findViewById<TextView>(R.id.tv_content)?.movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_content)?.highlightColor = ContextCompat.getColor(context, R.color.transparent)
        findViewById<TextView>(R.id.tv_content)?.text = protocol.protocol
    }

    override fun getContentViewResId(): Int {
        return R.layout.dialog_protocol
    }

    override fun initView() {
        createSpan()
        findViewById<TextView>(R.id.tv_disagree)?.setOnClickListener {
            ownerActivity?.finish()
        }
        findViewById<TextView>(R.id.tv_agree)?.setOnClickListener {
            protocol.key?.also {
                SPUtil.putBoolean(it, true)
            }
            // The dialog is dismissed before the callback runs.
            dismiss()
            callback?.invoke()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window!!
        val display = window.windowManager.defaultDisplay
        val attributes = window.attributes
        // For example, a display 1080 px wide gives a dialog 810 px wide.
        val width = display.width
        // Dialog spans three quarters of the screen width
        attributes.width = (0.75 * width).toInt()
        window.attributes = attributes
        // Back press and outside taps cannot close the dialog, so the user must choose a button.
        setCancelable(false)
    }

    companion object {
        fun show(context: Activity, protocol: Protocol, callback: (() -> Unit)?) {
            // A null key or an already-stored true shows nothing, and the callback is not invoked.
            protocol.key?.takeIf { SPUtil.getBoolean(it, false) == false }?.also {
                ProtocolDialog(context, protocol, callback).show()
            }
        }
    }
}
