package com.torsavio.module.basecommon.ui;

import android.view.View;

import com.bralevex.library.aop.aspect.ViewClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * "我知道了"点击：经 ViewClickAspect 防重复点击后关闭弹窗
 */
class PreventTiredDialog$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart clickStaticPart = null;
    final PreventTiredDialog this$0;

    static {
        initJoinPoints();
    }

    PreventTiredDialog$1(PreventTiredDialog dialog) {
        this.this$0 = dialog;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PreventTiredDialog.java", PreventTiredDialog$1.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.torsavio.module.basecommon.ui.PreventTiredDialog$1", "android.view.View", "v", "", "void"), 31);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
        ViewClickAspect aspect = ViewClickAspect.aspectOf();
        Object[] args = {this, view, joinPoint};
        aspect.checkDelay(new PreventTiredDialogAdvice(args).linkClosureAndJoinPoint(69648));
    }

    static final void onClick_aroundBody0(PreventTiredDialog$1 clickListener, View view, JoinPoint joinPoint) {
        clickListener.this$0.dismiss();
    }
}
