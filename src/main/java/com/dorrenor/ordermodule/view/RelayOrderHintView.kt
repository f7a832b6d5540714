/*
 * Shows a cancel button with a countdown for a relay order and implements
 * RelayOrderViewControl.CountdownListener. Through that listener the controller pushes the
 * remaining seconds, the cancel action and the button visibility. The view holds no timer or state
 * of its own.
 */
package com.dorrenor.ordermodule.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.dorrenor.ordermodule.R
import com.dorrenor.ordermodule.presenter.operate.RelayOrderViewControl
import com.bralevex.library.setOnClick
import kotlinx.android.synthetic.main.include_cancel_relay_order_layout.view.*

class RelayOrderHintView @JvmOverloads constructor(mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(mContext, attrs, defStyleAttr),
    RelayOrderViewControl.CountdownListener {
    private val context : Context = mContext

    init {
        inflate(mContext, R.layout.include_cancel_relay_order_layout, this)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun setCountdownText(time: Long) {
        // The remaining time is shown as given plus a fixed suffix, so 12 becomes "12s无责取消".
        cancel_order.text = time.toString() + "s无责取消"
    }

    override fun setOnClickCancel(cancelCallback: () -> Unit) {
        // The click calls the callback from the most recent call of this method.
        cancel_order.setOnClick { cancelCallback() }
    }

    override fun setCancelButtonVisible(visiable: Boolean) {
        // Hides or shows root_view inside the inflated layout, not this RelativeLayout itself.
        root_view.visibility = if(visiable) View.VISIBLE else View.GONE
    }
}
