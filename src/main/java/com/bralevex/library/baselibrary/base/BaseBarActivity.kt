/*
 * Extends the base activity with a toolbar built from overridable hooks. After the base onCreate
 * has set the layout and run the init steps, getToolbar finds the toolbar and setupBaseToolbar
 * copies onto it the title, menu text, icon, listeners and colour mode, then sets the system bar
 * colours. If no toolbar is found, none of this runs, and that includes the system bar colours.
 */
package com.bralevex.library.baselibrary.base

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.dorrenor.widget.toolbar.CustomToolbar
import com.bralevex.library.SystemBarColorHelper
import com.bralevex.library.baselibrary.R

/**
 * 支持Toolbar
 */
abstract class BaseBarActivity : BaseActivity() {

    /**
     * Null when the layout has no R.id.toolbar view or an override of getToolbar returns null.
     */
    var mToolbar: CustomToolbar? = null

    /**
     * 获取Toolbar，如果页面有自己设置Toolbar，可以重写此方法
     * @return CustomToolbar
     */
    open fun getToolbar(): CustomToolbar?{
        return findViewById(R.id.toolbar)
    }

    /**
     * This runs only after the base onCreate has called initView and the other init hooks, so
     * those hooks cannot use mToolbar yet.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mToolbar = getToolbar()
        setupBaseToolbar()
    }

    /**
     * 头部是否显示大背景尾渐变色，标题是白色
     * @return Boolean 是否显示大背景尾渐变色
     * true：显示，同时标题颜色为白色，运营商信息为黑色
     * false：不显示，使用纯色
     */
    open fun isGradientStatusBar(): Boolean {
        return true
    }

    /**
     * 大背景尾渐变色背景资源，只有显示大背景尾渐变色才有效
     * @return
     */
    open fun statusBarGradient(): Int {
        return R.drawable.shape_bg_titlebar
    }

    /**
     * 是否显示暗色
     * @return Boolean 是否显示暗色
     * true：显示，同时标题颜色为白色，运营商信息为白色
     * false：显示亮色
     */
    open fun isBarDarkMode(): Boolean = false

    /**
     * 获取标题
     * @return title
     */
    open fun getBarTitle(): String?{
        return null
    }
    /**
     * 获取菜单文字，自适应右侧大小
     * @return title
     */
    open fun getMenuText(): String?{
        return null
    }
    /**
     * 获取标题右侧菜单监听
     * @return
     */
    open fun getMenuListener(): (()->Unit)? {
        // The default is an empty lambda rather than null, so setupBaseToolbar installs a listener
        // unless a subclass returns null.
        return {}
    }
    /**
     * 获取导航图标，为null或-1时不设置
     * @return
     */
    open fun getNavigationIcon(): Int? {
        return null
    }
    /**
     * 获取导航图标的点击监听
     *
     * @return
     */
    open fun getNavigationListener(): (()->Unit)? {
        // As with getMenuListener, the default is non-null, so a listener is assigned unless an
        // override returns null.
        return {}
    }


    /**
     * 状态栏颜色值
     * @return 颜色值
     */
    open fun statusBarColor(): Int {
        return ContextCompat.getColor(this, R.color.white)
    }

    /**
     * 导航栏颜色值
     * @return 颜色值
     */
    open fun navigationBarColor(): Int {
        return ContextCompat.getColor(this, R.color.white)
    }

    private fun setupBaseToolbar() {
        mToolbar?.let {
            // 2：渐变，0：暗色，1：亮色
            it.toolbarColorMode = if (isGradientStatusBar()) 2 else {
                if (isBarDarkMode()) 0 else 1
            }
            // gradientColor is assigned even when the mode is not the gradient one.
            it.gradientColor = statusBarGradient()
            it.title = getBarTitle()
            it.menuText = getMenuText()
            // getNavigationIcon may be called up to three times, so an override should return the
            // same value each time. Both null and -1 leave the toolbar's current icon in place.
            if (getNavigationIcon() != null) {
                if (getNavigationIcon() != -1){
                    it.navigationIcon = getNavigationIcon()
                }
            }
            getNavigationListener()?.let { listener ->
                it.navigationListener = listener
            }
            getMenuListener()?.let { listener ->
                it.menuListener = listener
            }
            // The status bar follows the same gradient choice as the toolbar. navigationBarColor
            // applies in both branches.
            if (isGradientStatusBar()) {
                SystemBarColorHelper.setGradientStatusBar(this, statusBarGradient(), navigationBarColor())
            } else {
                SystemBarColorHelper.setStatusBarColor(this, statusBarColor(), navigationBarColor())
            }
        }
    }

}
