/*
 * Wraps each subclass layout in a shared collapsing-title frame and sets up its title, back icon
 * and system bar colours. The overridden setContentView inflates activity_base_gradient_title and
 * adds the subclass layout to its scroll view, so initView in the base onCreate already sees both.
 * setupBaseToolbar then runs after the init hooks. Subclasses must supply the title and the
 * dark-mode flag, which selects the back icon.
 */
package com.bralevex.library.baselibrary.base

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.bralevex.library.SystemBarColorHelper
import com.bralevex.library.baselibrary.R
import com.bralevex.library.onClick

abstract class BaseTitleActivity : BaseActivity() {

    /**
     * 获取标题
     * @return title
     */
    abstract fun getBarTitle(): String?

    /**
     * 是否显示暗色
     * @return Boolean 是否显示暗色
     * true：显示，同时标题颜色为白色，运营商信息为白色
     * false：显示亮色
     */
    abstract fun isBarDarkMode(): Boolean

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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupBaseToolbar()
    }

    override fun setContentView() {
        if (getLayoutId() != 0) {
            // When getLayoutId returns 0 the shared frame is not inflated either, so
            // setupBaseToolbar finds none of its views.
            setContentView(R.layout.activity_base_gradient_title)
            // The subclass layout is inflated with no parent, so layout_* attributes on its root
            // are not applied; addView gives it default layout params.
            findViewById<NestedScrollView?>(R.id.frameLayout)?.addView(
                LayoutInflater.from(this).inflate(getLayoutId(), null))
        }
    }
    @SuppressLint("PrivateResource")
    private fun setupBaseToolbar() {
        findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)?.title = getBarTitle()
        findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)?.setCollapsedTitleTypeface(Typeface.DEFAULT_BOLD)
        findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)?.setExpandedTitleTypeface(Typeface.DEFAULT_BOLD)
        findViewById<ImageView?>(R.id.iv_navigation_icon)?.let {
            it.onClick { onBackPressed() }//点击返回图标时返回上一页
        }
        val barDarkMode = isBarDarkMode()
        // There is no gradient option here: both bars always take the plain colours from
        // statusBarColor and navigationBarColor.
        SystemBarColorHelper.setStatusBarColor(this,statusBarColor(), navigationBarColor())
        // Dark mode selects the white back arrow and light mode the black one.
        findViewById<ImageView?>(R.id.iv_navigation_icon)?.setImageResource(if (barDarkMode) R.drawable.ic_white_back else R.drawable.ic_black_back)
    }

    /**
     * 获取 toolbar 高度
     * @return 高度值
     */
    @Suppress("unused")
    protected open fun getToolbarHeight(): Int {
        // Returns 0 when the layout has no collapsing toolbar, and also before the first layout
        // pass has measured it.
        return findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)?.height ?: 0
    }

}
