/*
 * Loads pages of rewards through the RPC contract and hands the view a flat list of item beans.
 * startRequest resets the page on refresh, then sends the current page and size. The three result
 * callbacks then report to the view, passing on the same refresh flag so the view can tell a
 * reload from an appended page. If mActivityRpcContract is null, no request is sent and no
 * callback runs.
 */
package com.bralevex.library.activity.ui.mine.fragment.presenter

import com.bralevex.library.activity.rpc.mActivityRpcContract
import com.bralevex.library.activity.ui.mine.bean.MineRewardResult
import com.bralevex.library.activity.ui.mine.bean.RewardBean
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.http.entity.VenusApiException
import com.bralevex.library.http.entity.VenusHttpError

class RewardPresenter(private val iView: RewardContract.View, private val mType: Int) : RewardContract.Presenter {
    private var mPage = 1
    /**
     * Also read by the view through getPageSize.
     */
    private var mPageSize = 5

    override fun onError(e: VenusHttpError, refresh:Boolean) {
        iView.queryRewardListError(e.msg,refresh)
    }

    override fun onApiException(e: VenusApiException, refresh:Boolean) {
        iView.queryRewardListError(e.msg,refresh)
    }

    override fun onSuccess(data: List<RewardBean>?, refresh:Boolean) {
        if (data.isNullOrEmpty()) {
            iView.queryRewardListEmpty(refresh)
        } else {

            val nList = mutableListOf<ActivityItemBean>()
            for (item in data) {
                // The summary goes only on the first entity of each reward, so a reward with
                // entities a, b, c yields three items and only a carries it; a null entity list
                // adds nothing.
                item.entity?.forEachIndexed { index, itemBean ->
                    if (index == 0) {
                        itemBean.summary = item.summary
                    }
                    nList.add(itemBean)
                }
            }
            if (refresh) {
                iView.queryRewardListRefreshSuccess(nList)
            } else {
                iView.queryRewardListLoadSuccess(nList)
            }
        }
    }

    internal fun getPageSize(): Int {
        return mPageSize
    }

    internal fun startRequest(refresh: Boolean) {
        if (refresh) {
            mPage = 1
        }
        // The page advances after every successful response, even an empty one, but not after an
        // error.
        mActivityRpcContract?.queryRewardList(mType, mPage, mPageSize,
            { data: MineRewardResult? ->
                mPage += 1
                onSuccess(data?.list, refresh) },
            { onError(it, refresh) }, { onApiException(it, refresh) })
    }
}
