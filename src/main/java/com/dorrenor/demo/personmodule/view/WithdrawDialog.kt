/*
 * Shows a withdrawal confirmation dialog with the amount, a colored line showing the remaining
 * count, and cancel and confirm buttons. Builder gathers the listener, amount and remaining count
 * and copies them onto a single dialog created when the Builder is constructed. build must run
 * before the dialog is shown, because initView reads those fields once to fill the views. Confirm
 * passes the amount and the dialog to the listener and then dismisses; cancel only dismisses. The
 * window is set to 72% of the display width and made non-cancelable.
 */
package com.dorrenor.demo.personmodule.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SpanUtils
import com.dorrenor.demo.personmodule.R
import com.dorrenor.widget.dialog.base.BaseDialog
import com.bralevex.library.util.base.OnSingleClickListener

class WithdrawDialog(context: Context) : BaseDialog(context) {
    /**
     * Set directly or by Builder.build; it is read only when confirm is tapped.
     */
    var listener: ConfirmListener? = null
    var amount: String? = null
    /**
     * Private, so only Builder.build can set it; null shows as 1 in the warning text.
     */
    private var remainingTimes: Int? = null

    /**
     * The dialog is created once in init, so calling build again returns the same instance with
     * the latest values copied onto it.
     */
    internal class Builder(context: Context) {
        private val dialog: WithdrawDialog
        private var listener: ConfirmListener? = null
        private var amount: String? = null
        private var remainingTimes: Int? = null
        fun withAmount(amount: String?): Builder {
            this.amount = amount
            return this
        }

        fun withRemainingTimes(remainingTimes: Int?): Builder {
            this.remainingTimes = remainingTimes
            return this
        }

        fun withListener(listener: ConfirmListener?): Builder {
            this.listener = listener
            return this
        }

        fun build(): WithdrawDialog {
            dialog.listener = listener
            dialog.amount = amount
            dialog.remainingTimes = remainingTimes
            return dialog
        }

        init {
            dialog = WithdrawDialog(context)
        }
    }

    interface ConfirmListener {
        fun onConfirm(amount: String?, dialog: BaseDialog?)
    }

    /**
     * Builds three spans: a gray prefix, the count in the primary color, and a gray suffix. For
     * example, remainingTimes 3 shows 3 in the primary color, and null shows 1. Nothing happens if
     * the layout has no such view.
     */
    private fun showWarning() {
        val textView = findViewById<TextView>(R.id.tv_withdraw_warning)
        textView?.let {
            val spanUtils = SpanUtils()
                .append("今日还剩").setForegroundColor(ContextCompat.getColor(
                    context,
                    R.color.gray2
                ))
                .append("${remainingTimes ?: 1}").setForegroundColor(ContextCompat.getColor(
                    context,
                    R.color.colorPrimary
                ))
                .append("次，本次提现").setForegroundColor(ContextCompat.getColor(
                    context,
                    R.color.gray2
                ))
            it.text = spanUtils.create()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_withdraw
    }

    override fun initView() {
        showWarning()
        findViewById<LinearLayout>(R.id.ll_negative).setOnClickListener { dismiss() }
        // The listener runs before dismiss, so the callback gets this dialog while it is still
        // showing.
        findViewById<LinearLayout>(R.id.ll_positive).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                listener?.onConfirm(amount, this@WithdrawDialog)
                dismiss()
            }
        })
        // This local name shadows the amount property, so this.amount refers to the field.
        val amount = findViewById<TextView>(R.id.tv_withdraw_amount)
        amount.text = this.amount
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The width becomes 72% of the display width, truncated: 1080 px gives 777. The attributes
        // are assigned back so that the new width applies.
        val layoutParams = window!!.attributes
        window!!.windowManager.defaultDisplay.also {
            layoutParams.width = (it.width * 0.72).toInt()
            window!!.attributes = layoutParams
            setCancelable(false)
        }
    }

    /**
     * Records the owning activity only when the given context is an Activity.
     */
    init {
        if (context is Activity) {
            ownerActivity = context
        }
    }
}
