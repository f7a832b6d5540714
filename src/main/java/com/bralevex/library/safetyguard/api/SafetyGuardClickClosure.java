package com.bralevex.library.safetyguard.api;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 安全卫士点击的切面闭包：ViewClickAspect 放行后执行 SafetyGuardView.onClickBody
 */
class SafetyGuardClickClosure extends AroundClosure {

    SafetyGuardClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SafetyGuardView.onClickBody((SafetyGuardView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
