/*
 * A floating guard view that hands its lifecycle, size, visibility, drag and sticky-side work to a
 * role-specific GuardDelegate. The delegate is chosen at construction from SafetyGuardConfig's
 * role: 0 gives the passenger delegate, 1 the driver delegate, and anything else throws.
 * FloatDragLayout drives the view: it reads canDrag, getShield and getStickyBorderSide, then calls
 * setDraggingStatus and setStickyBorderSide as a drag starts and ends. Clicks go through
 * ViewClickAspect.checkDelay, and onClickBody reports them to the SceneEventListener.
 */
package com.bralevex.library.safetyguard.api;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.bralevex.library.safetyguard.ui.driver.DriverGuardDelegate;
import com.bralevex.library.aop.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SafetyGuardView extends FrameLayout implements View.OnClickListener, SafetyGuardContract.GuardHost {

    /**
     * FloatDragLayout compares against these two values to decide clamping and gravity.
     */
    public static final int STICKY_LEFT_SIDE = 1;
    public static final int STICKY_RIGHT_SIDE = 2;

    @Retention(RetentionPolicy.SOURCE)
    private @interface GuardRole {
    }

    /**
     * 参数回调
     */
    private ParametersCallback parametersCallback;

    /**
     * 场景事件监听
     */
    private SceneEventListener sceneEventListener;

    /**
     * Every constructor assigns it, so later calls never see null unless construction threw.
     */
    private GuardDelegate delegate;

    /**
     * 正在拖动的状态标记
     */
    private boolean draggingStatus;

    public SafetyGuardView(Context context) {
        super(context);
        initDelegate();
    }

    private void initDelegate() {
        // Example: role 1 skips the first branch and creates the driver delegate.
        if (SafetyGuardConfig.getInstance().getRole() == 0) {
            // 乘客逻辑代理
            delegate = new PassengerGuardDelegate(this);
        } else if (SafetyGuardConfig.getInstance().getRole() == 1) {
            // 司机逻辑代理
            delegate = new DriverGuardDelegate(this);
        } else {
            throw new IllegalStateException("Role is wrong!");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In each lifecycle override the framework's own handling runs first, and the delegate is
        // told afterwards.
        delegate.onAttachedToWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The visibility passed on belongs to changedView, which may be this view or one of its
        // ancestors.
        delegate.setVisibility(visibility);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        delegate.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        delegate.onDetachedFromWindow();
    }

    private static JoinPoint.StaticPart clickStaticPart = null;

    static {
        initJoinPoints();
    }

    /**
     * onClicked fires on every click that has a listener. onDragClicked fires in addition only
     * when the delegate enables drag clicks.
     */
    static final void onClickBody(SafetyGuardView safetyGuardView, View view, JoinPoint joinPoint) {
        SceneEventListener sceneEventListener = safetyGuardView.sceneEventListener;
        if (sceneEventListener != null) {
            sceneEventListener.onClicked();
        }
        if (safetyGuardView.delegate.isDragClickEnabled()) {
            SceneEventListener sceneEventListener2 = safetyGuardView.sceneEventListener;
            if (sceneEventListener2 != null) {
                sceneEventListener2.onDragClicked();
            }
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        ViewClickAspect aspectOf = ViewClickAspect.aspectOf();
        // The array order, view then clicked view then join point, matches onClickBody's
        // parameters.
        Object[] objArr = {this, v, joinPoint};
        aspectOf.checkDelay(new SafetyGuardClickClosure(objArr).linkClosureAndJoinPoint(69648));
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SafetyGuardView.java", SafetyGuardView.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.bralevex.library.safetyguard.api.SafetyGuardView", "android.view.View", "v", "", "void"), 80);
    }

    /**
     * 设置拖动状态
     *
     * @param draggingStatus 是否正在被拖动
     */
    protected void setDraggingStatus(boolean draggingStatus) {
        // Dragging disables further drag capture until it ends. Example: true, then false, calls
        // onDragStart and then onDragEnd. A repeated false does not call onDragEnd again, but each
        // true calls onDragStart.
        this.setDragEnabled(!draggingStatus);
        if (this.draggingStatus && !draggingStatus) {
            delegate.onDragEnd();
        }
        this.draggingStatus = draggingStatus;
        if (draggingStatus) {
            delegate.onDragStart();
        }
    }

    @Override
    public boolean isDragging() {
        return draggingStatus;
    }

    @Override
    public ParametersCallback getParametersCallback() {
        return parametersCallback;
    }

    @Override
    public SceneEventListener getSceneEventListener() {
        return sceneEventListener;
    }

    public View getShield() {
        return delegate.getShield();
    }

    public int getStickyBorderSide() {
        return delegate.getStickyBorderSide();
    }

    public void setParametersCallback(ParametersCallback parametersCallback) {
        // A null callback is ignored, so once set the callback cannot be cleared, unlike the scene
        // listener.
        if (parametersCallback == null) {
            return;
        }
        this.parametersCallback = parametersCallback;
    }

    public void setSceneEventListener(SceneEventListener sceneEventListener) {
        this.sceneEventListener = sceneEventListener;
    }

    /**
     * 视图是否可拖动
     */
    public boolean canDrag() {
        return delegate.canDrag();
    }

    /**
     * 是否是贴边状态
     */
    public boolean isSticky() {
        return delegate.isSticky();
    }

    /**
     * 刷新
     */
    public void refresh() {
        delegate.refresh();
    }

    public SafetyGuardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDelegate();
    }

    public SafetyGuardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelegate();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SafetyGuardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDelegate();
    }

    @Override
    public void setDragEnabled(boolean enabled) {
        delegate.setDragEnabled(enabled);
    }

    /**
     * 设置贴靠的边缘
     */
    public void setStickyBorderSide(int stickyBorderSide) {
        delegate.setStickyBorderSide(stickyBorderSide);
    }

    /**
     * 设置标题展开的方向
     *
     * @param direction 1：向右展开，2：向左展开
     */
    public void changeTitleDirection(int direction) {
        // The direction value is passed to the delegate unchanged.
        delegate.changeTitleDirection(direction);
    }
}
