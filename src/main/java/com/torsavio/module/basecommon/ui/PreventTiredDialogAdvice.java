package com.torsavio.module.basecommon.ui;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * 切面编程实现
 */
public class PreventTiredDialogAdvice extends AroundClosure {
    public PreventTiredDialogAdvice(Object[] constructorArgs) {
        super(constructorArgs);
    }

    @Override
    public Object run(Object[] args) {
        // the woven call's target, view and join point come from the closure state, not from args
        Object[] closureState = state;
        PreventTiredDialog$1.onClick_aroundBody0((PreventTiredDialog$1) closureState[0], (View) closureState[1],(org.aspectj.lang.JoinPoint)closureState[2]);
        return null;
    }
}
