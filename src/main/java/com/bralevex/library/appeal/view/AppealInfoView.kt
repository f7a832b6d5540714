package com.bralevex.library.appeal.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.CommonUtil
import com.bralevex.library.appeal.R
import com.bralevex.library.appeal.list.bean.PunishDetail

/**
 * 违规（处置）信息：类型、时间、原因、处置结果和涉及的运单号
 */
class AppealInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        inflate(context, R.layout.appeal_info_view, this)
    }

    /**
     * @param isDetail 申诉详情显示处罚涉及的运单号，否则显示可申诉的运单号
     */
    fun setNewData(detail: PunishDetail, isDetail: Boolean) {
        findViewById<TextView>(R.id.punish_title).text = detail.punishTypeShow ?: ""
        findViewById<TextView>(R.id.punish_time).text = detail.punishDate?.let {
            "${CommonUtil.formatDate(it)} ${CommonUtil.formatTime(it)}"
        } ?: ""
        findViewById<TextView>(R.id.punish_cause).text = detail.punishReason ?: ""
        findViewById<TextView>(R.id.punish_result).text = detail.punishDetail ?: ""

        val codeRoot = findViewById<LinearLayout>(R.id.ll_punish_code)
        val codeContainer = findViewById<LinearLayout>(R.id.punish_code)
        codeContainer.removeAllViews()
        val orderList = detail.getOrderList(isDetail)
        codeRoot.visibility = if (orderList.isEmpty()) View.GONE else View.VISIBLE
        orderList.forEach { orderNo ->
            val textView = TextView(context)
            textView.text = orderNo
            textView.setTextColor(resources.getColor(R.color.color_0F7))
            textView.setPadding(0, 5, 0, 0)
            textView.textSize = 16f
            textView.setOnClickListener {
                // 点击进入订单详情页
                ARouter.getInstance()
                    .build("/order/detail")
                    .withString("ORDER_NO_EXTRA", orderNo)
                    .navigation()
            }
            codeContainer.addView(textView)
        }
    }
}
