/*
 * Response callback bound to one MainActivity that forwards each message list result to
 * showLatestMessage; null is forwarded too, so the activity must cope with a missing response.
 */
package com.torsavio.module.business.presenters

import com.torsavio.module.basecommon.response.driver.MessageListResponse
import com.torsavio.module.business.ui.activity.MainActivity

class MessageListHandler(private val activity: MainActivity) : Function1<MessageListResponse?, Unit> {
    override fun invoke(p1: MessageListResponse?) {
        activity.showLatestMessage(p1)
    }
}
