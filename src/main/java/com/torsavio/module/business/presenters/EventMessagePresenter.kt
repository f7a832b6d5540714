package com.torsavio.module.business.presenters

import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.response.driver.EventMessage
import com.torsavio.module.basecommon.response.driver.EventMessageResponse
import com.torsavio.module.business.ui.fragments.EventMsgFragment
import com.bralevex.library.baselibrary.http.exec

/**
 * Presenter for the event-message list used in
 * [EventMsgFragment].
 *
 * Owns the page-number state used for pagination.
 */
class EventMessagePresenter(private val api: LxApi) {

    /**
     * Cursor starts at 1 and advances only after a page that returned items.
     */
    private var page: Int = 1
    private var count: Int = 10

    /**
     * Fetches one page of event-messages and pushes the result to [view].
     *
     * @param isRefresh when true the page cursor is reset to 1; otherwise the
     *                  next page is fetched.
     */
    fun loadEventMessages(view: EventMsgFragment, isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        }
        // Null response data ends load-more instead of showing an error.
        api.getEventMessageList(page, count).exec(
            view,
            { data: EventMessageResponse? ->
                data?.let {
                    // An empty page leaves the cursor unchanged, so the next load asks for the
                    // same page again.
                    if (!it.page?.list.isNullOrEmpty()) {
                        page++
                    }
                    if (isRefresh) {
                        val eventMessages = arrayListOf<EventMessage>()
                        // On refresh, the pinned topping message is flagged isTop and placed ahead
                        // of the page list.
                        it.topping?.apply {
                            this.isTop = true
                            eventMessages.add(this)
                        }
                        it.page?.list?.let { list -> eventMessages.addAll(list) }
                        view.setMessages(eventMessages)
                    } else {
                        it.page?.list?.let { loadMore -> view.appendMessages(loadMore) }
                    }
                    // A page shorter than count (for example 7 of 10) or an empty one means no
                    // more data.
                    if (it.page?.list.isNullOrEmpty() || it.page?.list?.size in 0 until count)
                        view.showLoadMoreEnd()
                    // Reaching the last page also ends load-more, even when that page is full.
                    if (it.page?.pageNum == it.page?.pages)
                        view.showLoadMoreEnd()
                } ?: view.showLoadMoreEnd()
            },
            { error -> view.showLoadError(error?.msg ?: "暂无数据", isRefresh) },
            { error -> view.showLoadError(error.msg ?: "暂无数据", isRefresh) }
        )
    }
}
