/*
 * Text view that grows horizontally from nothing to full width when expanded and shrinks back when
 * collapsed. It also provides its layout and text view ids and fixed side padding for the text.
 * Durations come from integer resources.
 */
package com.torsavio.safetyguard.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.dmap.api.DensityUtils;
import com.torsavio.safetyguard.R;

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
    public Animation getExpandAnimation() {
        // The X scale goes from 0 to 1 and the Y scale stays 1, pivoting at 17% of the view's
        // width and half its height. For a 300 px wide view, the growth starts from x = 51 px.
        Animation animation = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.17f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(getResources().getInteger(R.integer.sg_animation_expand_text_time));
        return animation;
    }

    @Override
    public Animation getCollapseAnimation() {
        // Reverse of the expand scale, using the same pivot so the text shrinks toward the same
        // point.
        Animation animation = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.17f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(getResources().getInteger(R.integer.sg_animation_collapse_text_time));
        return animation;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.sg_oc_shield_title_rt_layout;
    }

    @Override
    public int getTextViewResourceId() {
        return R.id.sg_oc_safety_guard_rt_text;
    }

    @Override
    public void adjustPadding() {
        // Skipped until the text view is set. Left and right padding are 39 dp and 22 dp converted
        // to pixels; top and bottom padding are 0.
        if(textView != null) {
            textView.setPadding( DensityUtils.dp2px(getContext(), 39), 0, DensityUtils.dp2px(getContext(), 22), 0);
        }
    }

}
