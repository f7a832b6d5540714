package com.bralevex.library.appeal.edit.adapter

import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.appeal.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 申诉涉及的运单号列表
 * @param clickable 点击运单号是否进入订单详情
 * @param textColor 运单号文字颜色
 */
class AppealOrderNoAdapter(private val clickable: Boolean, @ColorRes private val textColor: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_appeal_order_no_layout) {

    override fun convert(helper: BaseViewHolder, item: String) {
        val orderNoView = helper.getView<TextView>(R.id.order_no)
        orderNoView.text = item
        orderNoView.setTextColor(ContextCompat.getColor(mContext, textColor))
        if (clickable) {
            orderNoView.setOnClickListener {
                // 点击进入订单详情页
                ARouter.getInstance().build("/order/detail")
                    .withString("ORDER_NO_EXTRA", item)
                    .navigation()
            }
        } else {
            orderNoView.setOnClickListener(null)
        }
    }
}
