/*
 * Adds an opt-in full-screen mode on top of the toolbar activity. When openFullScreenView returns
 * true, getToolbar returns null, so no toolbar or bar colours are set up. After the parent
 * onCreate, the system bars are then switched to full screen with the chosen dark or light
 * content.
 */
package com.bralevex.library.baselibrary.base

import android.os.Bundle
import com.dorrenor.widget.toolbar.CustomToolbar
import com.bralevex.library.SystemBarColorHelper

abstract class BaseFullScreenActivity : BaseBarActivity() {

    /**
     * 是否全屏且状态栏字体颜色为深色
     * */
    open fun isDarkStatusBar(): Boolean = false

    /**
     * 是否全屏且导航栏字体颜色为深色
     * */
    open fun isDarkNavigationBar(): Boolean = false

    /**
     * 是否开启全屏
     * */
    open fun openFullScreenView(): Boolean = false

    /**
     * 获取Toolbar，如果页面有自己设置Toolbar，可以重写此方法
     * @return Toolbar
     */
    override fun getToolbar(): CustomToolbar? {
        return if(openFullScreenView()) null else super.getToolbar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (openFullScreenView()){
            setFullScreenView()
        }
    }

    private fun setFullScreenView() {
        SystemBarColorHelper.setFullScreen(this, isDarkStatusBar(), isDarkNavigationBar())
    }
}
