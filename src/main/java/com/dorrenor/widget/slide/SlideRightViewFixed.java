/*
 * Lets the user drag a row inflated from slide_right_child to the right: releasing it past a
 * fraction of this view's width snaps it to the first child's right edge and notifies a listener,
 * otherwise it springs back to where it started. A ViewDragHelper built on moveLayout is fed
 * events from both onInterceptTouchEvent and onTouchEvent. Its callback clamps the motion and
 * picks the snap target, and computeScroll keeps invalidating until settling ends. The snap
 * targets are recomputed from the first child's bounds on every layout pass.
 */
package com.dorrenor.widget.slide;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrenor.widget.R;
import androidx.customview.widget.ViewDragHelper;

/**
 * 右滑View
 */
public class SlideRightViewFixed extends LinearLayout {

    private ViewDragHelper dragHelper;
    /**
     * Raw, unclamped left edge of the dragged view, recorded on every drag step and read on
     * release to decide whether it snaps.
     */
    private int dragX;
    private View contentView;
    private TextView rightMsgView;
    ViewGroup moveLayout;

    private TextView optionView;

    private Point originPoint = new Point(); // 拖动view原始位置

    private Point endPoint = new Point(); // 拖动停止的位置

    /**
     * Fraction of this view's width the drag must exceed before a release counts as completed.
     */
    private float moveRatio= 0.4f;

    private OnReleasedListener releasedListener;

    public interface OnReleasedListener{
        void onReleased();
    }

    public SlideRightViewFixed(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.slide_right_child, this);

        moveLayout = findViewById(R.id.move_layout); // 获取拖动的view
        // 进行拖动拦截和触摸事件的处理
        dragHelper = ViewDragHelper.create(moveLayout, 1f, new ViewDragHelper.Callback()
        {
            @Override
            public int clampViewPositionHorizontal(final View child, final int left, final int dx) {
                // Stores the value before clamping, so a leftward drag leaves a negative dragX and
                // always springs back.
                dragX = left;
                // Forbids moving left of x = 0, making the drag one-directional.
                return Math.max(0, left);
            }

            // 滑动停止时调用
            @Override
            public void onViewReleased(final View releasedChild, float xvel, float yvel) {
                // Example: with a width of 1000 and ratio 0.4, a release at left 401 snaps to the
                // end and 400 springs back.
                if (dragX > getWidth() * moveRatio) {
                    dragHelper.settleCapturedViewAt(endPoint.x, endPoint.y);
                    // 使用invalidate()方法来刷新控件
                    invalidate();
                    if (null != releasedListener) {
                        // The listener fires at release time, before the settle animation has
                        // finished.
                        releasedListener.onReleased();
                    }
                } else {
                    // 移动到指定位置
                    dragHelper.settleCapturedViewAt(originPoint.x, originPoint.y);
                    // 使用invalidate()方法来刷新控件
                    invalidate();
                }
                super.onViewReleased(releasedChild, xvel, yvel);
            }

            @Override
            public boolean tryCaptureView(final View child, final int pointerId) {
                // Any child of moveLayout may be captured, so the whole row is draggable.
                return true;
            }
        });
    }

    @Override
    public void computeScroll(){
        super.computeScroll();
        // Advances the settle animation one frame; invalidating schedules the next computeScroll
        // until it reports it is done.
        if (dragHelper.continueSettling(true)){
            invalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 is the first view added by the constructor's inflate, because that call runs
        // before any children declared in XML are attached.
        contentView = getChildAt(0);
        rightMsgView = (TextView) findViewById(R.id.tv_right_msg);
        optionView = (TextView) findViewById(R.id.tv_option);
    }

    /**
     * 对事件拦截进行处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        originPoint.x = contentView.getLeft();
        originPoint.y = contentView.getTop();
        // The end target is the content's right edge, so a completed drag slides the row by the
        // content's own width.
        endPoint.x = contentView.getRight();
        endPoint.y = contentView.getTop();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent e) {
        try {
            dragHelper.processTouchEvent(e);
        } catch (Exception ex) {
            // 忽略拖拽异常
        }
        // Returning true claims the whole gesture, so later move and up events keep reaching the
        // drag helper.
        return true;
    }

    public void setMoveRatio(float moveRatio) {
        // Only values strictly between 0 and 1 are accepted; anything else keeps the previous
        // ratio.
        if (moveRatio > 0 && moveRatio < 1){
            this.moveRatio = moveRatio;
        }
    }

    public void setOnReleasedListener(OnReleasedListener listener) {
        this.releasedListener = listener;
    }

    public void setOption(String option) {
        if (option != null) optionView.setText(option);
    }
}
