/*
 * Inflates the order row layout into this ConstraintLayout and fills it from an OrderItemBean.
 * bind is the only public entry point: it writes the publish date and time and the start address,
 * then private helpers show or hide the tag, source, status label and service-fee tag. The end
 * address and the no-load tag also depend on the bean. Child views are reached through synthetic
 * accessors, which work only because init inflates the layout first.
 */
package com.dorrenor.ordermodule.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.torsavio.module.basecommon.response.order.list.OrderItemBean
import com.dorrenor.ordermodule.R
import com.bralevex.library.TimeUtil
import com.bralevex.library.formatDate
import com.bralevex.library.hide
import com.bralevex.library.show
import kotlinx.android.synthetic.main.order_item_view.view.*

class OrderItemView @JvmOverloads constructor(mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(mContext, attrs, defStyleAttr){
    private val context : Context = mContext

    init {
        inflate(mContext,R.layout.order_item_view,this)
        // Full width and content height. A parent that adds this view with its own params replaces
        // these.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * 设置订单来源
     */
    private fun setOrderSource(providerName: String?){
        // Only null hides the source tag, so an empty provider name still shows an empty tag,
        // unlike setOrderTag.
        if (providerName != null){
            orderSource.visibility = View.VISIBLE
            orderSource.setTagText(providerName)
        }else{
            orderSource.visibility = View.GONE
        }
    }

    /**
     * 设置订单状态
     */
    private fun setOrderStatus(status: Int?){
        // Only codes 6, 5, 9 and 7 get a label and color. Null and every other code hide the
        // status view. The hex colors are parsed on each call.
        when(status){
            6 -> {
                orderStatus.visibility = View.VISIBLE
                orderStatus.text = "已完成"
                orderStatus.setTextColor(Color.parseColor("#55627F"))
            }
            5 -> {
                orderStatus.visibility = View.VISIBLE
                orderStatus.text = "待支付"
                orderStatus.setTextColor(Color.parseColor("#FE8D17"))
            }
            9 -> {
                orderStatus.visibility = View.VISIBLE
                orderStatus.text = "已取消"
                orderStatus.setTextColor(Color.parseColor("#FF3B30"))
            }
            7 -> {
                orderStatus.visibility = View.VISIBLE
                orderStatus.text = "已垫付"
                orderStatus.setTextColor(Color.parseColor("#008C80"))
            }
            else -> {
                orderStatus.visibility = View.GONE
            }
        }
    }

    /**
     * 设置订单标签
     */
    private fun setOrderTag(category: String?){
        // Null and empty category both hide the tag.
        if (category == null || category.isEmpty()){
            orderTag.visibility = View.GONE
        }else{
            orderTag.visibility = View.VISIBLE
            orderTag.setTagText(category)
        }
    }

    /**
     * 设置服务费状态
     */
    private fun setServerFeeStatus(serviceFareType: Int?) {
        // Any non-null fare type, including 0, shows the fee tag. Only null hides it.
        if (serviceFareType != null) {
            containsServerFeeTag.show()
        } else {
            containsServerFeeTag.hide()
        }
    }

    fun bind(bean: OrderItemBean?){
        // A null bean returns early and leaves every view as it was, including the contents from
        // any earlier bind.
        if (bean == null) return
        val publishOrderTime = bean.publishOrderTime
        // With no publish time, date and time keep their previous text. The same millisecond-style
        // long feeds both the date and the time formatter.
        if (publishOrderTime != null) {
            val longValue = publishOrderTime.toLong()
            orderDate.text = formatDate(longValue)
            orderTime.text = TimeUtil.formatTime(longValue)
        }
        setOrderTag(bean.category)
        setOrderSource(bean.providerName)
        setOrderStatus(bean.orderStatus)
        setServerFeeStatus(bean.serviceFareType)

        orderAddressStart.text = bean.startAddr

        // finished, to-be-paid and advance-paid orders show the actual trip end address
        when(bean.orderStatus){
            // Statuses 6, 5 and 7 use tripEndAddr. Status 9 and all other codes, including null,
            // use endAddr.
            6,
            5,
            7 -> {
                orderAddressEnd.text = bean.tripEndAddr
            }
            else -> {
                orderAddressEnd.text = bean.endAddr
            }
        }

        // isDeduct alone switches the no-load tag.
        if (bean.isDeduct){
            tag_no_load.visibility = View.VISIBLE
        }else{
            tag_no_load.visibility = View.GONE
        }
    }
}
