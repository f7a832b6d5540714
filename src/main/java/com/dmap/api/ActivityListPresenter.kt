package com.dmap.api

import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.business.ui.fragments.HomePageActivityFragment
import com.bralevex.library.baselibrary.http.LxHttpUtil

/**
 * 首页活动列表
 */
class ActivityListPresenter(private val view: HomePageActivityFragment, private val api: LxApi) {

    fun requestActivityList() {
        LxHttpUtil.exec(api.queryActivityList(HashMap()), view,
            onSuccess = { list ->
                if (list.isNullOrEmpty()) {
                    view.setEmptyView(null)
                } else {
                    view.setActivityList(list)
                }
            },
            onError = {
                view.setEmptyView(it?.msg)
            },
            onApiError = {
                view.setEmptyView(it.msg)
            })
    }
}
