/*
 * Shrinks pages as they move away from the centre: width by their pixel offset from the
 * ViewPager's centre, height by the position argument.
 */
package com.ms.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleTransformer implements ViewPager.PageTransformer {

    /**
     * 沿 X轴的缩放比例
     */
    private static final float SCALE_X = 0.05f;

    /**
     * 沿 Y轴的缩放比例
     */
    private static final float SCALE_Y = 0.8f;

    private ViewPager mViewPager;

    @Override
    public void transformPage(View page, float position) {
        if (mViewPager == null) {
            mViewPager = (ViewPager) page.getParent();
        }

        int leftInScreen = page.getLeft() - mViewPager.getScrollX();
        int centerXInViewPager = leftInScreen + page.getMeasuredWidth() / 2;
        int offsetX = centerXInViewPager - mViewPager.getMeasuredWidth() / 2;


        // 离中心越远，Y轴缩得越小
        float scaleY = position < 0 ? (1 - SCALE_Y) * position + 1 : (SCALE_Y - 1) * position + 1;

        float scaleX = 1 - SCALE_X * Math.abs(offsetX) / mViewPager.getMeasuredWidth();

        // Height is applied only together with width, when scaleX is positive; a 1000 px pager
        // with a page 1000 px off gives scaleX 0.95.
        if (scaleX > 0) {
            page.setScaleX(scaleX);
            page.setScaleY(scaleY);
        }
    }
}
