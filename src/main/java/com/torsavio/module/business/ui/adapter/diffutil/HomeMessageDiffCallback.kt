/*
 * Diffs the home message list: items are matched by an id taken from the concrete message type,
 * and a matched item counts as changed only when its sort time differs.
 */
package com.torsavio.module.business.ui.adapter.diffutil

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.torsavio.module.basecommon.response.driver.CommonMessage
import com.torsavio.module.basecommon.response.driver.EventMessage
import com.torsavio.module.basecommon.response.driver.SystemMessage

class HomeMessageDiffCallback(mNewList: List<CommonMessage>?) : BaseQuickDiffCallback<CommonMessage>(mNewList) {

    override fun areItemsTheSame(oldItem: CommonMessage, newItem: CommonMessage): Boolean {
        // Messages of any other type both yield null, so two such messages match each other.
        return getMessageId(oldItem) == getMessageId(newItem)
    }

    override fun areContentsTheSame(oldItem: CommonMessage, newItem: CommonMessage): Boolean {
        // 比较排序时间，时间不同则视为内容不同
        return oldItem.sortTime == newItem.sortTime
    }

    private fun getMessageId(message: CommonMessage): String? {
        return when (message) {
            is SystemMessage -> message.msgId
            is EventMessage -> message.messageNo
            else -> null
        }
    }
}
