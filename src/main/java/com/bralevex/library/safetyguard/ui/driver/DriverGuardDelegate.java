package com.bralevex.library.safetyguard.ui.driver;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralevex.library.safetyguard.R;
import com.bralevex.library.safetyguard.api.GuardDelegate;
import com.bralevex.library.safetyguard.api.SafetyGuardView;
import com.bralevex.library.safetyguard.ui.view.BaseExpandTextView;
import com.bralevex.library.safetyguard.ui.view.ExpandLeftView;
import com.bralevex.library.safetyguard.ui.view.ExpandRightView;

/**
 * 司机端安全卫士的逻辑：盾牌图标 + 标题（按所在屏幕一侧向左或向右展开），拖动时收起标题
 */
public class DriverGuardDelegate implements GuardDelegate {

    private static final String TITLE = "安全中心";

    private final SafetyGuardView host;

    private final LinearLayout content;

    private final ImageView shield;

    private BaseExpandTextView title;

    private boolean dragEnabled = true;

    private int stickyBorderSide = SafetyGuardView.STICKY_LEFT_SIDE;

    public DriverGuardDelegate(SafetyGuardView host) {
        this.host = host;
        content = new LinearLayout(host.getContext());
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        shield = new ImageView(host.getContext());
        shield.setImageResource(R.drawable.sg_ic_shield);
        shield.setOnClickListener(host);
        content.addView(shield);
        host.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        changeTitleDirection(1);
    }

    @Override
    public void changeTitleDirection(int direction) {
        if (title != null) {
            content.removeView(title);
        }
        if (direction == 2) {
            // 浮球在右侧：标题在盾牌左边
            title = new ExpandLeftView(host.getContext());
            content.addView(title, 0);
        } else {
            // 浮球在左侧：标题在盾牌右边
            title = new ExpandRightView(host.getContext());
            content.addView(title);
        }
        title.setOnClickListener(host);
        title.post(() -> title.setText(TITLE, "blue"));
    }

    @Override
    public void onAttachedToWindow() {
        refresh();
    }

    @Override
    public void onDetachedFromWindow() {
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    @Override
    public void setVisibility(int visibility) {
        content.setVisibility(visibility);
    }

    @Override
    public void onDragStart() {
        if (title != null && title.isExpand()) {
            title.collapse();
        }
    }

    @Override
    public void onDragEnd() {
    }

    @Override
    public boolean isDragClickEnabled() {
        return !host.isDragging();
    }

    @Override
    public View getShield() {
        return shield;
    }

    @Override
    public int getStickyBorderSide() {
        return stickyBorderSide;
    }

    @Override
    public void setStickyBorderSide(int stickyBorderSide) {
        this.stickyBorderSide = stickyBorderSide;
        changeTitleDirection(stickyBorderSide == SafetyGuardView.STICKY_RIGHT_SIDE ? 2 : 1);
    }

    @Override
    public boolean canDrag() {
        return dragEnabled;
    }

    @Override
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    @Override
    public boolean isSticky() {
        return true;
    }

    @Override
    public void refresh() {
        if (title != null && !host.isDragging()) {
            title.expand();
        }
    }
}
