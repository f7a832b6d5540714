package com.bralevex.library

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

/**
 * 状态栏、导航栏颜色和样式的工具类
 * 颜色为浅色时状态栏/导航栏使用深色图标，颜色为深色时使用浅色图标
 */
class SystemBarColorHelper {

    companion object {

        /**
         * 设置状态栏和导航栏颜色
         */
        @JvmStatic
        fun setBarColor(activity: Activity, @ColorInt statusBarColor: Int, @ColorInt navigationBarColor: Int) {
            setSystemBarColor(activity, statusBarColor, navigationBarColor)
        }

        /**
         * 透明状态栏和导航栏
         * @param darkStatusBar 状态栏背景是否为暗色（暗色时使用浅色图标）
         * @param darkNavigationBar 导航栏背景是否为暗色
         */
        @JvmStatic
        fun setBarColor(activity: Activity, darkStatusBar: Boolean, darkNavigationBar: Boolean) {
            setTranslucent(activity, darkStatusBar, darkNavigationBar)
        }

        /**
         * 设置状态栏和导航栏颜色
         */
        @JvmStatic
        fun setBarColors(activity: Activity, @ColorInt statusBarColor: Int, @ColorInt navigationBarColor: Int) {
            setSystemBarColor(activity, statusBarColor, navigationBarColor)
        }

        /**
         * 设置状态栏和导航栏颜色
         */
        @JvmStatic
        fun setSystemBarColor(activity: Activity, @ColorInt statusBarColor: Int, @ColorInt navigationBarColor: Int) {
            setStatusBarColor(activity, statusBarColor)
            setNavigationBarColor(activity, navigationBarColor)
        }

        /**
         * 设置状态栏和导航栏颜色
         */
        @JvmStatic
        fun setStatusBarColor(activity: Activity, @ColorInt statusBarColor: Int, @ColorInt navigationBarColor: Int) {
            setSystemBarColor(activity, statusBarColor, navigationBarColor)
        }

        /**
         * 设置状态栏颜色，根据颜色深浅设置图标颜色
         */
        @JvmStatic
        fun setStatusBarColor(activity: Activity, @ColorInt statusBarColor: Int) {
            val window = activity.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = statusBarColor
            setLightStatusBar(activity, isLightColor(statusBarColor))
        }

        /**
         * 设置导航栏颜色，根据颜色深浅设置图标颜色
         */
        @JvmStatic
        fun setNavigationBarColor(activity: Activity, @ColorInt navigationBarColor: Int) {
            val window = activity.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.navigationBarColor = navigationBarColor
            setLightNavigationBar(activity, isLightColor(navigationBarColor))
        }

        /**
         * 渐变状态栏：状态栏透明，由页面的标题栏背景（渐变图）延伸到状态栏
         */
        @JvmStatic
        fun setGradientStatusBar(activity: Activity, @DrawableRes gradient: Int, @ColorInt navigationBarColor: Int) {
            setStatusBarBackground(activity, gradient, navigationBarColor)
        }

        /**
         * 状态栏背景使用图片
         */
        @JvmStatic
        fun setStatusBarBackground(activity: Activity, @DrawableRes drawableRes: Int, @ColorInt navigationBarColor: Int) {
            val window = activity.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            ContextCompat.getDrawable(activity, drawableRes)?.let {
                window.setBackgroundDrawable(it)
            }
            setLightStatusBar(activity, false)
            setNavigationBarColor(activity, navigationBarColor)
        }

        /**
         * 标题栏使用图片背景时，状态栏与标题栏保持一致
         */
        @JvmStatic
        fun setTitleBarColor(activity: Activity, @DrawableRes drawableRes: Int, @ColorInt navigationBarColor: Int) {
            setStatusBarBackground(activity, drawableRes, navigationBarColor)
        }

        /**
         * 全屏显示，内容延伸到状态栏和导航栏下
         * @param isDarkStatusBar 状态栏字体是否为深色
         * @param isDarkNavigationBar 导航栏图标是否为深色
         */
        @JvmStatic
        fun setFullScreen(activity: Activity, isDarkStatusBar: Boolean, isDarkNavigationBar: Boolean) {
            val window = activity.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
            var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            if (isDarkStatusBar) {
                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            if (isDarkNavigationBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
            window.decorView.systemUiVisibility = flags
        }

        /**
         * 状态栏透明，内容延伸到状态栏下
         * @param darkStatusBar 状态栏背景是否为暗色（暗色时使用浅色图标）
         * @param darkNavigationBar 导航栏背景是否为暗色
         */
        @JvmStatic
        fun setTranslucent(activity: Activity, darkStatusBar: Boolean, darkNavigationBar: Boolean) {
            val window = activity.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            decorView.systemUiVisibility = decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            setLightStatusBar(activity, !darkStatusBar)
            setLightNavigationBar(activity, !darkNavigationBar)
        }

        /**
         * 设置状态栏和导航栏样式
         * @param darkStatusBar 状态栏背景是否为暗色
         * @param darkNavigationBar 导航栏背景是否为暗色
         */
        @JvmStatic
        fun setBarStyle(activity: Activity, darkStatusBar: Boolean, darkNavigationBar: Boolean) {
            setTranslucent(activity, darkStatusBar, darkNavigationBar)
        }

        /**
         * 设置状态栏和导航栏图标颜色
         * @param lightStatusBar 状态栏背景是否为浅色（浅色时使用深色图标）
         * @param lightNavigationBar 导航栏背景是否为浅色
         */
        @JvmStatic
        fun setLightMode(activity: Activity, lightStatusBar: Boolean, lightNavigationBar: Boolean) {
            setLightStatusBar(activity, lightStatusBar)
            setLightNavigationBar(activity, lightNavigationBar)
        }

        /**
         * 状态栏高度
         */
        @JvmStatic
        @SuppressLint("InternalInsetResource", "DiscouragedApi")
        fun getStatusBarHeight(context: Context): Int {
            val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
        }

        /**
         * 导航栏高度
         */
        @JvmStatic
        @SuppressLint("InternalInsetResource", "DiscouragedApi")
        fun getNavigationBarHeight(context: Context): Int {
            val resId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
        }

        private fun isLightColor(@ColorInt color: Int): Boolean {
            if (Color.alpha(color) == 0) {
                return true
            }
            return ColorUtils.calculateLuminance(color) > 0.5
        }

        private fun setLightStatusBar(activity: Activity, light: Boolean) {
            val decorView = activity.window.decorView
            decorView.systemUiVisibility = if (light) {
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }

        private fun setLightNavigationBar(activity: Activity, light: Boolean) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return
            }
            val decorView = activity.window.decorView
            decorView.systemUiVisibility = if (light) {
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
        }
    }
}
