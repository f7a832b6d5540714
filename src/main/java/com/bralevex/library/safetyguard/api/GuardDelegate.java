package com.bralevex.library.safetyguard.api;

import android.view.View;

/**
 * 安全卫士的逻辑代理（司机、乘客各一种）
 */
public interface GuardDelegate {

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void onSizeChanged(int w, int h, int oldw, int oldh);

    void setVisibility(int visibility);

    void onDragStart();

    void onDragEnd();

    /**
     * 拖动结束后是否响应点击
     */
    boolean isDragClickEnabled();

    /**
     * 盾牌图标
     */
    View getShield();

    int getStickyBorderSide();

    void setStickyBorderSide(int stickyBorderSide);

    boolean canDrag();

    void setDragEnabled(boolean enabled);

    /**
     * 是否贴边
     */
    boolean isSticky();

    void refresh();

    /**
     * 标题展开的方向
     *
     * @param direction 1：向右展开，2：向左展开
     */
    void changeTitleDirection(int direction);
}
