/*
 * Loads paged system messages into a SystemMessageFragment, marks all messages read, and fetches
 * activity detail and audit status, each by passing an LxApi call and callbacks to exec. The page
 * field is a cursor shared across calls on one instance, so load-more results depend on earlier
 * loads.
 */
package com.torsavio.module.business.presenters

import androidx.fragment.app.FragmentActivity
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.response.driver.MessageListResponse
import com.bralevex.library.SystemMessageFragment
import com.bralevex.library.baselibrary.http.exec

/**
 * The presenter for [SystemMessageFragment]
 */
class SystemMessagePresenter(private val api: LxApi) {

    /**
     * Next page to request; reset to 1 on refresh and advanced only after a non-empty page.
     */
    private var page: Int = 1
    private var count: Int = 10

    fun markAllRead(view: SystemMessageFragment) {
        exec(api.updateAllReadMsg(),
            view,
            MarkAllReadSuccessHandler,
            MarkAllReadHttpErrorHandler,
            MarkAllReadApiErrorHandler)
    }

    fun loadSystemMessages(view: SystemMessageFragment, isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        }

        exec(
            api.getMessageList(page, count),
            view,
            { data: MessageListResponse? ->
                data?.let {
                    if (!it.list.isNullOrEmpty()) {
                        // An empty page keeps the cursor, so the next load-more requests that page
                        // again.
                        page++
                    }

                    if (isRefresh) {
                        view.showMessageList(it)
                    } else {
                        view.appendMessages(it)
                    }
                    // && binds before ||, so the end shows for an empty load-more page or for 1 to
                    // count-1 items, e.g. 7 of 10.
                    if (!isRefresh && it.list.isNullOrEmpty() || (it.list?.size ?: 0) in 1 until count)
                        view.showLoadMoreEnd()
                    if (it.pageNum == it.pages)
                        view.showLoadMoreEnd()
                } ?: view.showLoadMoreEnd()
            },
            { error -> view.showErrorMessage(error?.msg ?: "暂无数据", isRefresh) },
            { error -> view.showErrorMessage(error.msg ?: "暂无数据", isRefresh) }
        )

    }

    fun fetchActivityDetail(activityId: String, activityDate: String, activity: FragmentActivity) {
        exec(api.getActivityDetail(activityId, activityDate),
            activity,
            true,
            ActivityDetailJumper,
            ActivityHttpErrorHandler,
            ActivityApiErrorHandler)
    }



    /**
     * AuditResultNavigator opens the configured info page when status is 1 and the user page
     * otherwise.
     */
    fun navigateByAuditResult(view: SystemMessageFragment) {
        exec(api.getAuditResult(),
            view.activity,
            true,
            AuditResultNavigator,
            AuditHttpErrorHandler,
            AuditApiErrorHandler)
    }
}
