/*
 * Handles clicks on the dialog's update-now button. onClick builds an AspectJ join point from the
 * shared static part and hands it to ViewClickAspect.checkDelay, wrapped in an
 * UpdateNowClickClosure together with the listener and view. onClickBody holds the click's own
 * work: it forwards the click to the owning dialog's updateNowListener.
 */
package com.bralevex.library.appupdate.dialog;

import android.view.View;

import org.aspectj.runtime.reflect.Factory;
import com.bralevex.library.aop.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;

class UpdateDialog$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart clickStaticPart = null;
    final UpdateDialog this$0;

    static {
        // The static part is built once, when the class loads, and every instance's clicks share
        // it.
        initJoinPoints();
    }

    UpdateDialog$1(UpdateDialog updateDialog) {
        this.this$0 = updateDialog;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("UpdateDialog.java", UpdateDialog$1.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.torsavio.module.update.dialog.UpdateDialog$2", "android.view.View", "v", "", "void"), 68);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
        ViewClickAspect aspect = ViewClickAspect.aspectOf();
        // The array holds the listener, view and join point in the same order as onClickBody's
        // parameters.
        Object[] args = {this, view, joinPoint};
        aspect.checkDelay(new UpdateNowClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void onClickBody(UpdateDialog$1 clickListener, View view, JoinPoint joinPoint) {
        View.OnClickListener updateNowListener = clickListener.this$0.updateNowListener;
        // If no listener was set, the click does nothing, and the dialog stays open.
        if (updateNowListener != null) {
            updateNowListener.onClick(view);
        }
    }
}
