/*
 * Shows a map screen opened through the router, with its state held in a view model that
 * FenceMapHelper builds from the map view and an item passed in the intent. initData creates that
 * view model and binds its selected fence name to a text view. registerListener wires a back
 * button and a button that re-centres the map on the current location.
 */
package com.bralevex.library.activity.ui.map

import android.os.Bundle

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.library.activity.R
import com.bralevex.library.activity.map.MapFenceViewModel
import com.bralevex.library.activity.rpc.ILocationProvider
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.baselibrary.base.BaseBarActivity
import com.bralevex.library.CommonUtil
import com.alibaba.android.arouter.launcher.ARouter

import kotlinx.android.synthetic.main.activity_fence_map.*

@Route(path = "/map/fences")
class FenceMapActivity : BaseBarActivity() {

    // Stays null until initData runs and is reset in onDestroy, so the safe calls skip any later
    // use.
    private var mViewModel: MapFenceViewModel? = null
    private var data: ActivityItemBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_fence_map
    }

    override fun initView() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        // Null when the extra is absent, and passed to the helper unchanged.
        data = intent.getParcelableExtra("EXTRA_DATA")
        val helper = FenceMapHelper()
        mViewModel = helper.init(this, map_view, data, true, true)
        mViewModel?.selectedFenceNameLiveData?.observe(this, Observer {
            // A null name is ignored, so the last shown name stays on screen.
            it ?: return@Observer
            tv_fence_name?.text = it
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        mViewModel = null
    }

    override fun registerListener() {
        iv_back?.let {
            CommonUtil.setOnClick(it) {
                finish()
            }
        }
        tv_show_location?.let {
            CommonUtil.setOnClick(it) {
                // The provider is looked up and the location read again on every click.
                val location = (ARouter
                        .getInstance()
                        .build("/location/current_location")
                        .navigation() as ILocationProvider)
                        .getCurrentLocation()
                mViewModel?.regulateMap(location)
            }
        }
    }
}
