package com.torsavio.module.business.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torsavio.module.basecommon.extens.formatDisplayTime
import com.torsavio.module.basecommon.response.driver.CommonMessage
import com.torsavio.module.basecommon.response.driver.EventMessage
import com.torsavio.module.basecommon.response.driver.SystemMessage
import com.torsavio.module.business.R
import com.dorrenor.widget.glide.ImageLoader
import com.dorrenor.widget.view.TrapeziumView

/**
 * 首页消息列表：系统消息（tcp）与通知消息（推送）
 */
class HomeMessageAdapter(data: MutableList<CommonMessage>) :
    BaseMultiItemQuickAdapter<CommonMessage, BaseViewHolder>(data) {

    interface OnMessageClickListener {
        /**
         * 点击消息上的关闭按钮
         */
        fun onMessageClick(msg: CommonMessage, position: Int)
    }

    private var messageClickListener: OnMessageClickListener? = null

    init {
        addItemType(CommonMessage.TYPE_TCP, R.layout.item_message_list)
        addItemType(CommonMessage.TYPE_PUSH, R.layout.item_order_news)
    }

    fun setOnMessageClickListener(listener: OnMessageClickListener) {
        this.messageClickListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: CommonMessage) {
        when (item) {
            is SystemMessage -> convertSystemMessage(helper, item)
            is EventMessage -> convertEventMessage(helper, item)
        }
    }

    private fun convertSystemMessage(helper: BaseViewHolder, data: SystemMessage) {
        helper.itemView.apply {
            findViewById<TextView>(R.id.tv_title)?.text = data.msgTitle
            findViewById<TextView>(R.id.tv_date)?.text = data.msgDate?.let { formatDisplayTime(it) }
            MessageContentHelper.bindContent(findViewById<TextView>(R.id.tv_content), data.msgContent)
        }
    }

    private fun convertEventMessage(helper: BaseViewHolder, data: EventMessage) {
        helper.itemView.apply {
            findViewById<TextView>(R.id.tv_title)?.text = data.title
            findViewById<TextView>(R.id.tv_content)?.text = data.summary
            findViewById<TrapeziumView>(R.id.iv_sticky_top)?.visibility =
                if (data.isTop == true) View.VISIBLE else View.GONE
            data.sendTime?.let { time ->
                findViewById<TextView>(R.id.tv_date)?.text = formatDisplayTime(time)
            }
            val bannerView = findViewById<ImageView>(R.id.iv_banner)
            if (!data.coverPicture.isNullOrEmpty()) {
                bannerView?.visibility = View.VISIBLE
                bannerView?.let { ImageLoader.loadCenterCrop(it, data.coverPicture) }
            } else {
                bannerView?.visibility = View.GONE
            }
            val closeView = findViewById<ImageView>(R.id.iv_close)
            closeView?.visibility = View.VISIBLE
            closeView?.setOnClickListener {
                val position = helper.adapterPosition - headerLayoutCount
                messageClickListener?.onMessageClick(data, position)
            }
        }
    }
}
