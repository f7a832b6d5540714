/*
 * Loads homepage messages and deletes single messages, reporting results through MessageContext
 * callbacks. Loading merges the push and route lists, tags each item with a type, keeps only
 * home-flagged items, sorts them and puts the pinned item first. deleteMessage branches on that
 * type tag, so it depends on the tag having been set first.
 */
package com.torsavio.module.business.presenters

import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.request.MessageIdRequest
import com.torsavio.module.basecommon.request.MessageNoRequest
import com.torsavio.module.basecommon.response.driver.CommonMessage
import com.torsavio.module.basecommon.response.driver.EventMessage
import com.torsavio.module.basecommon.response.driver.SystemMessage
import com.torsavio.module.business.R
import com.dorrenor.widget.toast.ToastNotifier
import com.bralevex.library.MessageContext
import com.bralevex.library.NumberUtil
import com.bralevex.library.baselibrary.http.LxHttpUtil

class MessagePresenter(private val context: MessageContext, private val api: LxApi) {

    fun getContext() = context

    fun loadHomeMessages() {
        LxHttpUtil.exec(api.getHomepageMessageList(),
            context,
            { result ->
                if (result == null) {
                    // A null result is shown as the "no notifications" error rather than as an
                    // empty list.
                    context.showError(context.getString(R.string.str_no_notify))
                    return@exec
                }
                val tempList = mutableListOf<CommonMessage>()
                // type 1: push messages, type 0: route (system) messages
                result.pushMsgList?.let {
                    // Mutates the response objects in place. The type set here later picks the
                    // delete endpoint.
                    it.forEach { msg -> msg.type = 1 }
                    tempList.addAll(it)
                }
                result.routeMsgList?.let {
                    it.forEach { msg -> msg.type = 0 }
                    tempList.addAll(it)
                }
                // Comparing o2 to o1 sorts sortTime in descending order. For example, 100, 300,
                // 200 becomes 300, 200, 100.
                val list = tempList.filter { msg -> msg.homeFlag() }.sortedWith { o1, o2 ->
                    NumberUtil.compare(o2.sortTime, o1.sortTime)
                }.toMutableList()
                // The topping item is added after sorting, so it sits first regardless of
                // sortTime, but only if homeFlag() passes.
                result.topping?.let {
                    if (it.homeFlag()) {
                        it.isTop = true
                        list.add(0, it)
                    }
                }
                // The cap applies after the pin. For example, 12 sorted items plus a pinned one
                // give 13, and the first 10 are kept, pin included.
                val finalList = if (list.size > 10) list.take(10).toMutableList() else list
                context.showMessages(finalList)
            },
            { error ->
                context.showError(error?.msg ?: context.getString(R.string.str_no_notify))
            })
        {
            context.showError(it.msg ?: context.getString(R.string.str_no_notify))
        }
    }

    /**
     * The item at position is removed only after the server succeeds, so a failed delete leaves
     * the list unchanged and shows a toast.
     */
    fun deleteMessage(msg: CommonMessage, position: Int) {
        when (msg.type) {
            1 -> {
                // A type 1 message must be an EventMessage to supply id; anything else is silently
                // ignored.
                if (msg !is EventMessage) {
                    return
                }
                LxHttpUtil.exec(api.deletePushMsg(MessageIdRequest(msg.id)),
                    context,
                    { context.removeItem(position) },
                    { error -> ToastNotifier.show(error?.msg, 3) },
                    { ex -> ToastNotifier.show(ex.msg, 3) })
            }
            0 -> {
                if (msg !is SystemMessage) {
                    return
                }
                // System messages are deleted by msgId through a separate endpoint.
                LxHttpUtil.exec(api.deleteTcpMsg(MessageNoRequest(msg.msgId)),
                    context,
                    { context.removeItem(position) },
                    { ex -> ToastNotifier.show(ex?.msg, 3) },
                    { ex -> ToastNotifier.show(ex.msg, 3) })
            }
            else -> return
        }
    }

}
