/*
 * Click listener for a dialog background. The real effect, calling the fragment's onCloseClick,
 * lives in onClickBody. onClick does not call that body itself: it builds an AspectJ join point
 * from a static part prepared once at class load, wraps the listener, view and join point in a
 * ClickClosure, and passes it to ViewClickAspect.checkDelay.
 */
package com.torsavio.safetyguard.ui.view;

import android.view.View;

import com.dmap.api.AspectJoinPointFactory;
import com.bralevex.library.aop.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;

class DismissClickListener implements View.OnClickListener {

    static {
        initJoinPoints();
    }

    /**
     * The dialog whose onCloseClick the body calls.
     */
    final AbstractDialogFragment fragment;

    DismissClickListener(AbstractDialogFragment fragment) {
        this.fragment = fragment;
    }

    // assigned by the static initializer above, so it has no initializer of its own
    private static JoinPoint.StaticPart staticPart;

    private static void initJoinPoints() {
        AspectJoinPointFactory factory = new AspectJoinPointFactory("AbstractDialogFragment.java", DismissClickListener.class);
        staticPart = factory.makeStaticPart("method-execution", factory.makeSignature("1", "onClick", "com.torsavio.safetyguard.ui.view.AbstractDialogFragment$1", "android.view.View", "v", "", "void"), 124);
    }

    /**
     * Receives the listener explicitly because it is static; the view and join point are not used.
     */
    static final void onClickBody(DismissClickListener listener, View view, JoinPoint joinPoint) {
        listener.fragment.onCloseClick();
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = AspectJoinPointFactory.makeJoinPoint(staticPart, this, this, v);
        // Array order is listener, view, join point.
        ViewClickAspect.aspectOf().checkDelay(new ClickClosure(new Object[]{this, v, joinPoint}).linkJoinPoint(69648));
    }

}
