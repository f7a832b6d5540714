/*
 * Shows the Baidu route guide view full screen inside a fragment, and passes each lifecycle,
 * configuration and activity-result callback on to the route guide manager. onCreateView inflates
 * the layout, builds the guide view without its own map, attaches it, registers the listeners and
 * then reports the start to mNavListener. When guidance ends or the destination is reached, light
 * navigation is started and mExit is asked to close the fragment. onDestroy reports the teardown
 * and destroys the route guide.
 */
package com.bralevex.library.baidu.fragment

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.IBNOuterSettingManager
import com.baidu.navisdk.adapter.IBNaviListener
import com.baidu.navisdk.adapter.struct.BNGuideConfig
import com.bralevex.library.baidu.R
import com.bralevex.library.baidu.listener.Exit
import com.bralevex.library.baidu.navi.BDNaviViewListener
import com.bralevex.library.NavListener

class FullNavFragment : Fragment() {

    /**
     * Inflated root view, set in onCreateView before initView reads it.
     */
    private var contentView: View? = null

    /**
     * Called once guidance ends; if it is null, nothing closes the fragment. PageNavigator sets it
     * to itself before adding the fragment.
     */
    var mExit : Exit? = null;

    var mNavListener : NavListener? = null;

    private val mMode = IBNaviListener.DayNightMode.DAY;

    /**
     * 初始化相关监听器
     */
    private fun initListener() {
        // false关闭设置按钮
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().enableMoreSettings(false)
        // 设置导航页面的设置按钮是否显示
        val naviSetting: IBNOuterSettingManager.IBNProfessionalNaviSetting =
            BaiduNaviManagerFactory.getProfessionalNaviSettingManager()
        //是否显示
        naviSetting.setSettingButtonVisible(false)
        // 导航页面View相关监听
        BaiduNaviManagerFactory.getRouteGuideManager().setNaviViewListener(BDNaviViewListener())
        //导航过程的状态回调
        BaiduNaviManagerFactory.getRouteGuideManager().setNaviListener(object : IBNaviListener {

            // Reports arrival first and then runs the same end path as onNaviGuideEnd, so arriving
            // also starts light navigation and exits.
            override fun onArriveDestination() {
                // 高阶页面终点到达回调
                mNavListener?.onDestinationArrived()
                onNaviGuideEnd()
            }

            override fun onNaviGuideEnd() {
                val lightNavi = BaiduNaviManagerFactory.getLightNaviManager()
                lightNavi.startLightNavi() // 启动轻导航服务
                // Light navigation is started before mExit removes this fragment.
                mExit?.exit()
            }
        })
    }

    private fun initView() {
        // The non-null assertion throws if this runs before onCreateView has inflated contentView.
        contentView!!.let {
            val contentContainer = it.findViewById<FrameLayout>(R.id.content_container)
            val bundle = Bundle()
            // 不在导航页面中添加地图
            bundle.putBoolean("add_map", false)
            // 支持全屏显示
            bundle.putBoolean("is_support_full_screen", true)
            val bnGuideConfig = BNGuideConfig.Builder()
                .params(bundle)
                .build()
            // If the manager returns null, nothing is added and the container stays empty.
            val guideView = BaiduNaviManagerFactory.getRouteGuideManager().onCreate(activity, bnGuideConfig)
            if (null != guideView) {
                // A view can have only one parent, so it is first detached from any earlier
                // container; otherwise addView would throw.
                if (null != guideView.parent) {
                    val viewGroup = guideView.parent as ViewGroup
                    viewGroup.removeView(guideView)
                }
                // If content_container is missing from the layout, the guide view is not attached.
                contentContainer?.addView(guideView)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);
        BaiduNaviManagerFactory.getRouteGuideManager().onActivityResult(requestCode, resultCode, data)

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        BaiduNaviManagerFactory.getRouteGuideManager().onConfigurationChanged(newConfig)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        contentView = inflater.inflate(R.layout.fragment_full_navi, container, false)
        // The guide view is created before the listeners are set, and the start is reported only
        // after both steps.
        initView();
        initListener()
        mNavListener?.onNaviStart()
        return contentView
    }

    override fun onDestroy() {
        super.onDestroy()
        mNavListener?.onNaviDestroy()
        BaiduNaviManagerFactory.getRouteGuideManager().onDestroy(true)
    }

    override fun onPause() {
        super.onPause()
        BaiduNaviManagerFactory.getRouteGuideManager().onPause();
    }

    override fun onResume() {
        super.onResume()
        BaiduNaviManagerFactory.getRouteGuideManager().onResume()
    }

    override fun onStart() {
        super.onStart()
        BaiduNaviManagerFactory.getRouteGuideManager().onStart()
    }

    override fun onStop() {
        super.onStop()
        BaiduNaviManagerFactory.getRouteGuideManager().onStop()
    }




    companion object {
        /**
         * Used as the fragment tag and as the cache key in PageNavigator.
         */
        val TAG : String = "FullNavFragment"
    }
}
