/*
 * Wraps ViewPager so that an IllegalArgumentException during touch interception or touch handling
 * is logged through UmengUtil and answered with false, meaning the event is neither intercepted
 * nor consumed. removeView likewise logs any exception instead of throwing it.
 */
package com.torsavio.module.business.ui.activity.main

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.bralevex.library.baselibrary.utils.UmengUtil

class MainViewPager @JvmOverloads constructor(mContext: Context, attrs: AttributeSet? = null) : ViewPager(mContext, attrs) {
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            UmengUtil.generateCustomLog(e, "ViewPaper IllegalArgumentException")
            // Returning false lets the touch go on to the child views instead of being taken by
            // the pager.
            false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            UmengUtil.generateCustomLog(e, "ViewPaper IllegalArgumentException")
            false
        }
    }

    /**
     * Swallows exceptions thrown while removing a child view and logs them instead.
     */
    override fun removeView(view: View?) {
        try {
            super.removeView(view)
        } catch (e: Exception) {
            // The view's text form tags the log entry, with a fixed label when the view is null.
            UmengUtil.generateCustomLog(e, view?.toString() ?: "==MainViewPager==")
        }
    }
}
