/*
 * Narrows each page horizontally in proportion to how far its centre sits from the ViewPager's
 * centre; height and the position argument are left unused.
 */
package com.ms.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleRightTransformer implements ViewPager.PageTransformer {


    private static final float SCALE_X = 0.08f;


    private ViewPager viewPager;

    @Override
    public void transformPage(View view, float position) {

        if (viewPager == null) {
            viewPager = (ViewPager) view.getParent();
        }

        int leftInScreen = view.getLeft() - viewPager.getScrollX();
        int centerXInViewPager = leftInScreen + view.getMeasuredWidth() / 2;
        int offsetX = centerXInViewPager - viewPager.getMeasuredWidth() / 2;

        // Example: a 1000 px pager with a page centre 500 px off gives 1 - 0.08 × 500 / 1000 =
        // 0.96.
        float scaleX = 1 - SCALE_X * Math.abs(offsetX) / viewPager.getMeasuredWidth();


        if (scaleX > 0) {
            view.setScaleX(scaleX);
        }


    }

}
