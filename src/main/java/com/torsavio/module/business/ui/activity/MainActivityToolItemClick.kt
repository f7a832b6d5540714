/*
 * Handles taps on a tool list: a tapped QueryToolsResponse is routed by its appCode and skipId
 * through SystemMessageFragment.route with the owning activity.
 */
package com.torsavio.module.business.ui.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torsavio.module.basecommon.response.driver.QueryToolsResponse
import com.bralevex.library.SystemMessageFragment

internal class MainActivityToolItemClick(val activity: MainActivity) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // A null adapter or an item of another type gives null, and the tap is then ignored.
        val bean = adapter?.getItem(position) as? QueryToolsResponse
        if (bean != null) SystemMessageFragment.route(bean.appCode, bean.skipId, activity)
    }
}
