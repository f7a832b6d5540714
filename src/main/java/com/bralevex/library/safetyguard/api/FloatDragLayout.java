/*
 * A full-size overlay layout that holds one SafetyGuardView and lets the user drag it with a
 * ViewDragHelper, then sticks it to the left or right edge. attachDragView sets the single drag
 * child, and attachTo places the layout into a target ViewGroup. Touch events go to the drag
 * helper, whose callback clamps the child's position while it moves. On release the callback picks
 * stickySide and a new top from fling speed or position, then writes them into the child's
 * LayoutParams as gravity and topMargin. When the helper goes idle, the chosen side and the
 * cleared dragging flag are pushed to the view.
 */
package com.bralevex.library.safetyguard.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.customview.widget.ViewDragHelper;

import com.bralevex.library.log.LogUtil;

/**
 * 用来携带拖动视图以及拖动功能，所谓依附视图。
 */
public final class FloatDragLayout extends FrameLayout {

    private static final String logPrefix = "FloatDragLayout -> ";

    /**
     * Compared against ViewDragHelper release velocities, which are in pixels per second.
     */
    private static final int flingThreshold = 3400;

    /**
     * 视图拖动助手
     */
    private ViewDragHelper dragHelper;

    /**
     * 拖动对象
     */
    private SafetyGuardView dragView;

    /**
     * 浮窗贴到屏幕哪个边缘
     */
    private int stickySide = SafetyGuardView.STICKY_LEFT_SIDE;

    public FloatDragLayout(@NonNull Context context) {
        this(context, null, 0);
    }

    /**
     * Only SafetyGuardView children are added; any other view passed here is silently dropped.
     */
    @Override
    public void addView(View child) {
        if (child instanceof SafetyGuardView) {
            super.addView(child);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling(true) reports whether a settle animation is still running; invalidate
        // then schedules another frame, which calls computeScroll again.
        if (dragHelper != null && dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // cancel和up时取消拖动，不拦截
        final int action = event.getActionMasked();
        // On up or cancel, the helper's state is reset and the event is not intercepted, so a
        // plain tap still reaches the child as a click.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Failures are logged and swallowed. The method returns false whatever happens.
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
            LogUtil.e(logPrefix + "onTouchEvent -> DragHelper failed to processTouchEvent. ", e);
        }
        return false;
    }

    public FloatDragLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatDragLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor path reaches this one, so dragHelper is never null in the touch
        // methods.
        initDragHelper(context, attrs);
    }

    private void initDragHelper(Context context, AttributeSet attrs) {
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {

            /**
             * 拖动视图限制在Y轴的上部坐标
             */
            int minTop;

            /**
             * 拖动视图限制在Y轴的下部坐标
             */
            int maxTop = -1;

            /**
             * 获取护盾的宽度
             */
            private int getShieldWidth() {
                // The shield view comes from the drag view's delegate, and its width limits how
                // far right the view can go.
                return dragView.getShield().getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Views other than the drag view pass through unclamped.
                if (child != dragView) {
                    return left;
                }
                // Example with paddingLeft 0, layout width 1080 and shield width 120: on the left
                // side the range is 0 to 960. On the right side, with a view width of 200, it is
                // -200 to 1160.
                int minLeft, maxLeft;

                // 贴边视图坐标逻辑
                if (dragView.getStickyBorderSide() == SafetyGuardView.STICKY_LEFT_SIDE) {
                    // 贴着左边缘，左间距不小于左内边距
                    minLeft = getPaddingLeft();
                } else {
                    // 贴着右边缘，允许视图向左移出自身宽度
                    minLeft = getPaddingLeft() - dragView.getWidth();
                }

                // 左间距不得超过最大值
                maxLeft = getWidth() - getShieldWidth() - minLeft;

                // 左间距在最大值和最小值之间
                return Math.min(Math.max(left, minLeft), maxLeft);
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                if (child != dragView) {
                    return top;
                }
                // 设置Y轴滑动范围
                int minTopLimit = getPaddingTop();
                // Example: layout height 1920, child height 200 and no padding keep top between 0
                // and 1720.
                int maxTopLimit = getHeight() - child.getHeight() - minTopLimit;
                // 上间距在最大值和最小值之间
                return Math.min(Math.max(top, minTopLimit), maxTopLimit);
            }

            // Ranges above zero let the helper count movement past the touch slop as a drag on
            // both axes.
            @Override
            public int getViewHorizontalDragRange(View child) {
                return getWidth();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getHeight();
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                if (capturedChild != dragView) {
                    return;
                }
                // maxTop is the lowest allowed top, recorded when a drag starts. It stays -1 until
                // the first capture, and onViewReleased clamps against it.
                maxTop = getHeight() - capturedChild.getHeight();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                // 拖拽结束时吸边
                if (state == ViewDragHelper.STATE_IDLE) {
                    // Only at idle are the side chosen on release and the cleared dragging flag
                    // applied; the settling state matches neither branch.
                    dragView.setStickyBorderSide(stickySide);
                    dragView.setDraggingStatus(false);
                } else if (state == ViewDragHelper.STATE_DRAGGING) { // 拖拽开始
                    dragView.setDraggingStatus(true);
                }
            }

            @Override
            public void onViewReleased(View view, float xVelocity, float yVelocity) {
                if (view != dragView) {
                    return;
                }

                // A horizontal fling above the threshold picks the side by direction. Otherwise
                // the side comes from the view's left edge against the centered position. Example:
                // width 1080 and view 200 give 440, so left 300 sticks left.
                if (Math.abs(xVelocity) > flingThreshold) {
                    if (xVelocity < -flingThreshold) {
                        stickySide = SafetyGuardView.STICKY_LEFT_SIDE;
                    } else {
                        stickySide = SafetyGuardView.STICKY_RIGHT_SIDE;
                    }
                } else if (view.getLeft() < ((getWidth() - view.getWidth()) >> 1)) {
                    stickySide = SafetyGuardView.STICKY_LEFT_SIDE;
                } else {
                    stickySide = SafetyGuardView.STICKY_RIGHT_SIDE;
                }

                // 拖动速度达到某个阈值后，自己计算释放位置
                int top = view.getTop();
                // Example: yVelocity 6800 gives val = 1 - 3400/6800 = 0.5. With maxTop 1720, top
                // moves 0.5 * 860 = 430 pixels downward.
                if (Math.abs(yVelocity) > flingThreshold) {
                    // 速度越高，val越接近1，取值在0到1之间
                    double val = (double) (1f - flingThreshold / Math.abs(yVelocity));
                    top += val * (maxTop >> 1) * (yVelocity > 0 ? 1 : -1);
                }

                // minTop is never assigned, so top is clamped to between 0 and the maxTop recorded
                // at capture.
                if (top < minTop) {
                    top = minTop;
                } else if (top > maxTop) {
                    top = maxTop;
                }

                // The cast needs the drag view's params to be this layout's LayoutParams type. The
                // final position is applied through topMargin and gravity, not by moving the view
                // directly.
                LayoutParams lp = (LayoutParams) dragView.getLayoutParams();
                lp.topMargin = top;

                // 吸边，设置gravity
                if (stickySide == SafetyGuardView.STICKY_LEFT_SIDE) {
                    lp.gravity = Gravity.LEFT;
                } else {
                    lp.gravity = Gravity.RIGHT;
                }

                // 刷新，修改后置放的位置
                invalidate();
            }

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Capture is refused outright whenever the view reports it cannot drag.
                if (!dragView.canDrag()) {
                    return false;
                }
                return child == dragView;
            }
        });
    }

    /**
     * 添加拖动对象
     */
    public void attachDragView(SafetyGuardView child, LayoutParams lp) {
        // Only one drag child is allowed; a second call throws before anything changes.
        ensureNotAttached();

        this.dragView = child; // 设置拖动的子View

        // Params are set before addView so the child keeps the caller's gravity and margins.
        this.dragView.setLayoutParams(lp);
        addView(child); // 添加子View
    }

    public void attachDragView(SafetyGuardView child) {
        ensureNotAttached();

        this.dragView = child; // 设置拖动的子View

        addView(child); // 添加子View
    }

    private void ensureNotAttached() throws IllegalStateException {
        if (dragView != null) {
            throw new IllegalStateException("The drag child has been added already.");
        }
    }

    /**
     * 以铺满的方式添加到目标视图
     */
    public void attachTo(ViewGroup target) {
        attachTo(target, 0, 0, 0, 0);
    }

    /**
     * @param target 目标视图
     * @param left   左间距
     * @param top    上间距
     * @param right  右间距
     * @param bottom 下间距
     */
    public void attachTo(ViewGroup target, int left, int top, int right, int bottom) {
        // The layout can have only one parent; attaching again throws.
        if (getParent() != null) {
            throw new IllegalStateException("The widget has already been attached to a Layout.");
        }
        // The layout fills the target minus the given margins; all four are 0 for the one-argument
        // overload.
        final LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.leftMargin = left;
        lp.topMargin = top;
        lp.rightMargin = right;
        lp.bottomMargin = bottom;
        target.addView(this, lp);
    }
}
