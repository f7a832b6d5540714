/*
 * Fetches activities through mActivityRpcContract and reports each outcome to the view, passing
 * the refresh flag along so the view can replace or append. A refresh resets mPage to 1; each
 * success increments it.
 */
package com.bralevex.library.activity.ui.list.fragment

import android.text.TextUtils
import com.bralevex.library.activity.rpc.mActivityRpcContract
import com.bralevex.library.activity.view.item.bean.ActivityItemBean

class ActivityListPresenter(private val iView: ActivityListContract.View, private val index: Int) {
    private var mPage = 1
    private var mPageSize = 10

    private fun onSuccess(data: List<ActivityItemBean>?, refresh: Boolean) {
        // Null and empty lists both count as empty. Both success calls pass loadMoreEnd true, so
        // every non-empty result also ends load-more.
        if (data?.isEmpty() == true || data == null) {
            iView.queryActivityListEmpty(refresh)
        } else {
            if (refresh) {
                iView.queryActivityListRefreshSuccess(data, true)
            } else {
                iView.queryActivityListLoadSuccess(data, true)
            }
        }
    }

    internal fun startRequest(refresh: Boolean, startTime: String) {

        if (refresh)
            mPage = 1

         val map = HashMap<String, String>()
         if (!TextUtils.isEmpty(startTime)) {
            map["startTime"] = startTime
         }
        mActivityRpcContract?.queryActivityList(map,
            {
                mPage++
                onSuccess(it, refresh)
            },
            {
                // Both failure callbacks report through the same error path.
                iView.queryActivityListError(it.msg, refresh)
            },
            {
                iView.queryActivityListError(it.msg, refresh)
            }
        )
    }
}
