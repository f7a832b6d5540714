/*
 * Shows order beans as rows built in code as OrderItemView instead of inflated from a layout, and
 * each bean is passed to that view's bind method.
 */
package com.dorrenor.ordermodule.adapter

import android.content.Context
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torsavio.module.basecommon.response.order.list.OrderItemBean
import com.dorrenor.ordermodule.view.OrderItemView

class OrderListAdapter(
    private val context: Context,
    data: MutableList<OrderItemBean>?
) :
    BaseQuickAdapter<OrderItemBean, BaseViewHolder>(data) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Every holder wraps a fresh OrderItemView, which is what lets convert cast itemView to
        // that type.
        val holder = createBaseViewHolder(OrderItemView(context))
        return holder
    }

    override fun convert(helper: BaseViewHolder, item: OrderItemBean) {
        (helper.itemView as OrderItemView).bind(item)
    }

}
