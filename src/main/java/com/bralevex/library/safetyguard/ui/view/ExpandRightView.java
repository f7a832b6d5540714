/*
 * Supplies BaseExpandTextView with the right-hand text layout, horizontal scale animations for
 * expanding and collapsing, and padding for the text.
 */
package com.bralevex.library.safetyguard.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.bralevex.library.safetyguard.R;
import com.bralevex.library.DensityUtil;

/**
 * 用于在文字右边显示展开伸缩动画的view
 */
public class ExpandRightView extends BaseExpandTextView {
    public ExpandRightView(Context context) {
        this(context, null);
    }

    public ExpandRightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getTextViewResourceId() {
        return R.id.sg_oc_safety_guard_rt_text;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.sg_oc_shield_title_rt_layout;
    }

    @Override
    public Animation getExpandAnimation() {
        // The width scales from 0 to full while the height stays at 1. The pivot is at 17% of the
        // view's width and at its vertical middle; the literal 1 equals
        // Animation.RELATIVE_TO_SELF.
        Animation expandAnimation = new ScaleAnimation(0, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.17f, 1, 0.5f);
        expandAnimation.setDuration(getResources().getInteger(R.integer.sg_animation_expand_text_time));
        return expandAnimation;
    }

    @Override
    public Animation getCollapseAnimation() {
        // The reverse of the expand animation, around the same pivot, with its own duration
        // resource.
        Animation collapseAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.17f, 1, 0.5f);
        collapseAnimation.setDuration(getResources().getInteger(R.integer.sg_animation_collapse_text_time));
        return collapseAnimation;
    }

    @Override
    public void setPadding() {
        if (mTextView != null) {
            // Padding is 39dp on the left and 22dp on the right, converted to pixels, with none at
            // the top or bottom.
            mTextView.setPadding(DensityUtil.dp2px(getContext(), 39.0f), 0, DensityUtil.dp2px(getContext(), 22.0f), 0);
        }
    }
}
