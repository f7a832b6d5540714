/*
 * Confirmation dialog for a withdrawal amount, set up through its nested Builder. build copies the
 * amount, count and listener into a single dialog instance. initView reads them once to fill the
 * amount, draw the coloured remaining-count line and wire both buttons. onCreate narrows the
 * window and turns off cancelling.
 */
package com.dorrenor.module.personmodule.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorrenor.module.personmodule.R
import com.dorrenor.widget.dialog.base.BaseDialog
import com.bralevex.library.util.base.OnSingleClickListener
import com.bralevex.library.util.span.SpanUtils

class WithdrawDialog(context: Context) : BaseDialog(context) {

    var amount: String? = null

    var listener: WithdrawListener? = null

    /**
     * This is set only by Builder and read once by createSpan, where null is shown as 1.
     */
    private var count: Int? = null

    init {
        if (context is Activity) {
            ownerActivity = context
        }
    }


    override fun getContentViewResId(): Int = R.layout.dialog_withdraw

    override fun initView() {

        createSpan()

        findViewById<LinearLayout>(R.id.ll_negative).setOnClickListener {
            dismiss()
        }

        findViewById<LinearLayout>(R.id.ll_positive).setOnClickListener(object :
            OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // The listener runs first and receives this dialog; dismiss follows whatever the
                // listener does.
                listener?.onWithdraw(amount, this@WithdrawDialog)
                dismiss()
            }
        })

        // Because amount is read only here, assigning it after initView does not change the shown
        // text.
        findViewById<TextView>(R.id.tv_withdraw_amount).text = amount
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        val display = window!!.windowManager.defaultDisplay
        val lp = window.attributes
        // The width is 72% of the display width, truncated; for example, 1080 px gives 777.
        lp.width = (display.width * 0.72).toInt()
        window.attributes = lp
        // The back key and outside touches no longer cancel the dialog.
        setCancelable(false)
    }


    private fun createSpan(){
        // A null count falls back to 1; for example, setCount(3) puts 3 in colorPrimary between
        // gray2 segments.
        findViewById<TextView>(R.id.tv_withdraw_warning)?.let { view ->
            val builder = SpanUtils(context)
                .append("今日还剩")
                .setForegroundColor(ContextCompat.getColor(context, R.color.gray2))
                .append((count ?: 1).toString())
                .setForegroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .append("次，本次提现")
                .setForegroundColor(ContextCompat.getColor(context, R.color.gray2))
            view.text = builder.create()
        }
    }
    interface WithdrawListener {
        fun onWithdraw(amount: String?, dialog: BaseDialog?)
    }

    class Builder(context: Context) {
        /**
         * The dialog is created together with the Builder, so every build call reconfigures and
         * returns this same instance.
         */
        private val dialog: WithdrawDialog = WithdrawDialog(context)

        private var amount: String? = null
        private var listener: WithdrawListener? = null

        private var count: Int? = null

        fun setAmount(amount: String?): Builder {
            this.amount = amount
            return this
        }

        fun setCount(count: Int?): Builder {
            this.count = count
            return this
        }

        fun setListener(listener: WithdrawListener?): Builder {
            this.listener = listener
            return this
        }

        fun build(): WithdrawDialog {
            dialog.listener = listener
            dialog.amount = amount
            dialog.count = count
            return dialog
        }
    }
}
