package com.bralevex.library.appupdate.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 关闭按钮点击的切面闭包：ViewClickAspect 放行后执行 UpdateDialog$2.onClickBody
 */
class CloseClickClosure extends AroundClosure {

    CloseClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UpdateDialog$2.onClickBody((UpdateDialog$2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
